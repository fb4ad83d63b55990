package app.text;

/**
*  Value listener
*/
public interface ValueListener {

    /** Listener changed a value */
    void onValueChanged (int id, Object value);
}
