/*
 * Unchecked Error that keeps an optional cause in a public field, and whose message falls back to
 * "Exception: " plus the runtime class name when none was given.
 */
package app.text;

public class AppError extends Error {

    public Throwable cause = null;


    public AppError ( ) { super (  ); }
    public AppError ( String message ) { super ( message );}
    
    public AppError ( String message,  Throwable e ) {
        super ( message );
        cause = e;
    }
    
    public String getMessage() {
        String x = super.getMessage();
        if (x==null || x.length()==0) {
            x = "Exception: " + this.getClass().getName();
        }
        return x;
    }
    
}
