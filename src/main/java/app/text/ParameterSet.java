/*
 * Keeps a named set of typed settings and converts them to and from "key = value" text in the
 * owner's settings file. Each name maps in parameters to a four-slot array holding type, current
 * value, initial value and a flag that hides the entry on export. Parameters must be added with a
 * supported type before loadFromFile, which fills only names already present. parseValue turns
 * text back into a typed value and falls back to the initial value on error. serialize writes the
 * names sorted ignoring case through formatValue, the inverse of parseValue, and saveToFile writes
 * that text out.
 */
package app.text;

import java.awt.Dimension;
import java.io.File;
import java.math.BigDecimal;
import java.text.Collator;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ParameterSet
{
  // ---------- Supported parameter types ----------

  public static final Class OBJECT_ARRAY_CLASS = new Object[0].getClass();

  /**
   * addParameterFlagged accepts only these exact classes; the test is equals, so a subclass does
   * not match.
   */
  public static final Class[] SUPPORTED_TYPES = new Class[]
   {
    OBJECT_ARRAY_CLASS,
    String.class,
    Dimension.class,
    Date.class,
    // Decimal types
    BigDecimal.class,
    Long.class,
    Integer.class,
    // Symbol types
    Character.class,
    // Boolean type
    Boolean.class,
   }; // SUPPORTED_TYPES

   public static final Object nullValue = null;
   /**
    * Dates are written and read in this one fixed pattern: era, year, month, day and time down to
    * milliseconds.
    */
   public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("G.yyyy/MM/dd.HH:mm:ss.SSS", Locale.ENGLISH);

  /**
   * Separates the items of an array value inside its quotes.
   */
  private final String LIST_SEPARATOR = ";"; // Separator of array items

  // ---------- Instance values ----------
  public HashMap parameters = null; // {Object[] ([4]: Class type, Object value, Object initialValue, Boolean ignored)}
  public String title = null;
  public Object owner = null;

  // ---------- Constructors ----------

  // Copy constructor
  public ParameterSet(ParameterSet src)
  {
    // Sized to the source's count, then filled with copies of its slot arrays.
    this(src.owner, src.title, src.parameters.size());
    copyFrom(src);
  }

  public ParameterSet(Object owner, String description)
   {
    this(owner, description, 8);
   }

  public ParameterSet(Object owner, String description, int baseCapacity)
   {
    super();
    // A null owner becomes "params" and a null description becomes the owner's text.
    this.owner = (owner != null ? owner : "params");
    title = (description != null) ? description : this.owner.toString();
    parameters = new HashMap(baseCapacity);
   } // constructor

  // ---------- Adding parameters ----------

  public void addParameter(String name, Object setValue) throws CodePageException
  {
    // The type comes from the value's runtime class, so the value must be non-null and of a
    // supported class; an array needs addParameterOfType with OBJECT_ARRAY_CLASS, since
    // String[].class is not Object[].class.
    addParameterOfType(name, setValue, setValue.getClass());
  }

  public void addParameterOfType(String name, Object setValue, Class type) throws CodePageException
  {
    addParameterFlagged(name, setValue, type, false);
  }

  public void addParameterFlagged(String name, Object setValue, Class primType, boolean ignoreOnExport) throws CodePageException
  {
    // Null, empty or already-present names are refused.
    if (name == null || name.length() == 0
        || findParameterName(name) != null)
    {
      throw new CodePageException("Parameter name \""+ name + "\" is duplicated or the name is incorrect.");
    }
    else
    {
      boolean ok = false;
      if (primType != null)
      {
        for (int i=SUPPORTED_TYPES.length-1; i>=0; i--)
          if (SUPPORTED_TYPES[i].equals(primType))
          {
            ok = true;
            break;
          } // if
      } // if

      if (ok)
      {
        final Object[] slot = new Object[4];
        parameters.put(name, slot);
        slot[0] = primType;          // Type
        slot[1] = nullValue;         // Actual (current)
        slot[2] = setValue;          // Initial default
        slot[3] = ignoreOnExport ? Boolean.TRUE : Boolean.FALSE;
        // The initial value is then stored as the current one through setValue, which checks its
        // type.
        setValue(name, setValue);
       } // if
      else
      {
        throw new CodePageException("Type parameter \"" + primType + "\" is not supported"
            + ", or \"name\" parameter is undefined.");
      } // else
    } // else
  } // method

  public String findParameterName(String name)
  {
    String result = null;
    final Object[] row = parameters.keySet().toArray();
    if (name != null)
    {
      // Linear search over the keys; returns the stored key equal to name, or null when there is
      // none.
      for (int i=row.length-1; i>=0; i--)
      if (name.equals(row[i]))
      {
        result = (String) row[i];
        break;
      } // if
    } // if
    return result;
  }

  /**
   * Parses the serialized parameter and stores it to the hashtable.
   */
  private void parseAndSetFlag(String name, String source, boolean ignoreOnExport) throws CodePageException
  {
    // parseValue sets the current value; the flag then replaces whatever was given when the
    // parameter was added.
    parseValue(name, source);
    ((Object[]) parameters.get(name))[3] = ignoreOnExport ? Boolean.TRUE : Boolean.FALSE;
  }

  private void parseValue(String name, String source) throws CodePageException
  {
    Object value = null;
    Object[] slot = null;
    Class primType = null;
    int offset = 0;
    int length = 0;
    if (source != null)
    {
      slot = (Object[]) parameters.get(name);
      primType = (Class) slot[0];
      source = source.trim();
    } // if
		try
    {
      // A trimmed source of null, as formatValue writes for a null value, yields null, while a
      // quoted "null" is a String; Integer, Long, BigDecimal and Boolean are built through their
      // String constructors.
      if (source != null && !source.equals("null"))
      {
        if (Dimension.class.equals(primType))
        {
          // Dimension written as WIDTHxHEIGHT
          final int x = source.indexOf('x');
          // The x must follow at least one character: "640x480" splits at index 3 into width 640
          // and height 480.
          if (x > 0)
          {
            int width = Integer.parseInt(source.substring(0, x));
            int height = Integer.parseInt(source.substring(x + 1));
            value = new Dimension(width, height);
          } // if
          else throw new CodePageException();
        } // if
        else if (String.class.equals(primType) || OBJECT_ARRAY_CLASS.equals(primType))
        {
          // Strings and arrays are enclosed in quotes.
          if (source.length() < 0 || !source.startsWith("\"") || !source.endsWith("\"")) throw new CodePageException();
          // Strips the surrounding quotes; for an array the inner text is then split on
          // LIST_SEPARATOR by EscapedTokenizer.
          value = source.substring(1, source.length() - 1);
          if (OBJECT_ARRAY_CLASS.equals(primType)) value = new EscapedTokenizer((String) value, LIST_SEPARATOR).getTokens();
        } // else if
        else if (Character.class.equals(primType))
        {
          // Only the first character is used.
          value = new Character(source.charAt(0));
        } // if
        else if (Date.class.equals(primType))
        {
          // parse returns null, not an exception, when the text does not match DATE_FORMAT.
          value = DATE_FORMAT.parse(source, new ParsePosition(0));
          if (value == null) throw new CodePageException();
        }
        else
        {
          // Invokes the simple Object(String) constructor
          value = primType.getConstructor(
            new Class[] { String.class }).newInstance(
            new String[] { source });
        } // else
      } // if
      else
      {
        value = null; // source is null or "null"
      } // else
		} // try
		catch (Throwable e)
		{
			final String s = "Can't create \"" + primType + "\" object from \"" + source + "\" parameters.";
      new CodePageException(s).printStackTrace();
			if (!(e instanceof CodePageException))
      {
        e.printStackTrace();
      }
      // After the error is printed, the parameter takes its initial value from slot 2.
      value = slot[2]; // Default init value
    } // catch
    setValue(name, value);
  } // method

  public void setValue(String name, Object value) throws AppError
  {
    final Object[] slot = (Object[]) parameters.get(name);
    final Class type = (Class) slot[0];
    boolean ok = true;
    if (value != null)
    {
      // null passes for every type; any other value must be an instance of the declared type.
      ok = type.isInstance(value);
    } // if
    if (ok)
    {
      slot[1] = value;  // Current value (null accepted)
    } // if
    else
    {
      throw new AppError("Parameter \"" + name + "\" is not type \"" + type + "\".");
    } // else
  } // method

  // ---------- Instance methods ----------

  /**
   * @return  The given slot of the parameter, or null if the parameter is not defined.
   */
  private Object getSlot(String name, int slotIndex)
   {
    final Object[] slot = (Object[]) parameters.get(name);
    if (slot == null)
    {
      // An unknown name prints an error and yields null, which getBoolean and getString turn into
      // false and "".
      AppUtils.printError("Parameter \"" + name + "\" was not defined.");
    } // if
    else return slot[slotIndex];
    return null;
   } // method

  /**
   * @return  Single parameter value formatted as String using global dateFormat.
   */
  private String formatValue(String name, int slot) throws CodePageException
  {
    String s;
    final Object var = getSlot(name, slot);
    // Inverse of parseValue: unquoted null for null, quotes around strings and joined arrays,
    // DATE_FORMAT for dates, WIDTHxHEIGHT for a Dimension and toString for the rest.
    if (var == null) s = "null";
    else if (var instanceof String) s = '\"' + (String) var + '\"';
    else if (OBJECT_ARRAY_CLASS.isInstance(var)) s = '\"' + EscapedTokenizer.join((Object[]) var, LIST_SEPARATOR) + '\"';
    else if (var instanceof Date) s = DATE_FORMAT.format(var);
    else if (var instanceof Dimension) s = "" + ((Dimension) var).width + 'x' + ((Dimension) var).height;
    else s = var.toString();
    return s;
   } // method

  /**
   * @return  Variable (current) value of the parameter.
   */
  public Object getValue(String name)
   {
    return getSlot(name, 1);
   } // method

  /**
   * Saves the parameters that differ from their initial values.
   * @return Returns false on save error.
   */
  public boolean saveAll()
  {
    // With true, serialize leaves out every parameter whose current value equals its initial
    // value.
    return saveToFile(true);
  }

  public boolean saveToFile(boolean includingHidden)
  {
    File file = null;
    boolean ok = false;
    try
     {
      file  = AppUtils.findSettingsFile(owner, true);
      // serialize runs without comments, so entries flagged in slot 3 are left out; the flag
      // passed in only decides whether unchanged values are dropped.
      final ByteScanner out = new ByteScanner(serialize(false, includingHidden));
      ok = out.saveFile(file.getAbsolutePath());
     } // try
    catch (Throwable x)
     {
      x.printStackTrace();
      ok = false;
     }
    return ok;
  }

  /**
   * Loads the parameters from the settings file.
   */
  public void loadFromFile()
  {
    final File file  = AppUtils.findSettingsFile(owner, false);
    if (file != null && file.isFile() && file.canRead())
    {
      final ByteScanner in = new ByteScanner(file);

      // '=' separates the key from the value
      in.setDelimiters(in.getDelimiters()+"=");
      final Object[] paramList = parameters.keySet().toArray();
      final UnicodeEscaper escaper = new UnicodeEscaper();
      while (in.position >= 0 && in.position < in.dataLength)
      {
        final String s = in.nextString();
        final int start = in.position;
        // The value runs to the next line feed or the end of data; position then moves to that
        // line feed for the next key.
        int end = in.indexOf("\n", start);
        if (end < 0) end = in.dataLength;
        if (end > start)
        {
          // Comment lines, like the title line serialize writes, are skipped.
          if (!s.startsWith("#"))
          {
            for (int i=0; i<paramList.length; i++)
            {
              final String key = (String) paramList[i];
              if (key.equals(s))
              {
                // Parse the line.
                final String rawValue = in.trimmedSubstring(start, end);
                final String decoded = escaper.decode(rawValue);
                try
                 {
                  // CODE_PAGE takes effect only when a parameter of that name was added, because
                  // it is matched inside this loop over known keys; it changes how the lines after
                  // it are decoded.
                  if (key.equals("CODE_PAGE"))
                  {
                    in.setCodec(new CodePage(decoded));
                    escaper.setCodePage(in.getCodec());
                    break;
                  } // if
                  // A loaded parameter always ends up with its export flag cleared.
                  parseAndSetFlag(key, decoded, false);
                 } // try
                catch (Throwable e)
                 {
                  e.printStackTrace();
                } // catch
                break;
              } // if
            } // for i
          } // if
        } // if
        in.position = end;
      } // while
    } // if
  } // method

  public String serialize(boolean includingComments, boolean checkIgnoreOnExport)
  {
    // SECONDARY strength orders names ignoring case but not accents.
    Collator collator = Collator.getInstance(Locale.ENGLISH);
    collator.setStrength(Collator.SECONDARY); // ignore case
    final StringBuffer buffer = new StringBuffer(256);
    final Object[] array = parameters.keySet().toArray();
    Arrays.sort(array, collator);
    final UnicodeEscaper escaper = new UnicodeEscaper(CodePage.defaultCharset);

    // The title and CODE_PAGE lines come before every value, so loadFromFile meets CODE_PAGE
    // first; the code page named is always the default charset the escaper uses.
    if (title != null)
    {
      buffer.append("# ");
      buffer.append(title);
      buffer.append(" (");
      buffer.append(AppUtils.getSettingsFile(owner).getAbsolutePath());
      buffer.append(")\n");
      buffer.append("CODE_PAGE");
      buffer.append(" = " + escaper.getCodePage().charsetName + "\n");
    } // if

    for (int i=0; i<array.length; i++)
    {
      final String key = (String) array[i];
      final Object[] table = (Object[]) parameters.get(key);

      if (checkIgnoreOnExport)
      {
        // A parameter is skipped as unchanged when slot 2 and slot 1 are the same object or equal.
        final Object var=table[2];  // Default init or issued value (can be null)
        if (var==table[1] || (var != null && var.equals(table[1]))) continue;
      } // if

      // Entries flagged to be ignored on export appear only when comments are included.
      if (includingComments || !((Boolean) table[3]).booleanValue())
      {
        buffer.append(key);
        buffer.append(" = ");
        try
         {
          buffer.append(escaper.encode(formatValue(key, 1), null)); // "null" (without quotes, not as a Java constant)
         } // try
        catch (Throwable e)
         {
          buffer.append('?');
          e.printStackTrace();
         } // try
        // Comments add the type name, initial value and flag, as in SIZE = 640x480
        // (java.awt.Dimension, 800x600, false).
        if (includingComments)
        {
          for (int i2=0; i2<table.length; i2++)
          {
            if (i2 == 1) continue; // Skip [1] (Value) which was written.
            buffer.append(i2==0 ? " (" : ", ");

            String e = null;
            try
             {
              if (i2 == 0) { e = ((Class) table[i2]).getName(); }
              else if (i2 == 2 || i2 == 1) { e = formatValue(key, i2); }
              else { e = table[i2].toString(); }
             } // try
            catch (Throwable x)
             {
              e = "?" + table[i2] + "?";
              x.printStackTrace();
             } // try
            buffer.append(e);
           } // for i2
          buffer.append(")");
         } // if
        buffer.append("\n");
       } // if
     } // for i
    return buffer.toString();
   } // method

  public String toString()
   {
    return serialize(false, false);
   } // method

  /**
   * Returns a shared-values (shallow) copy of parameters.
   */
  public Object clone()
   {
    // The copy gets its own slot arrays, so setting a value in one set leaves the other unchanged,
    // though the value objects are shared.
    return new ParameterSet(this);
   } // method

  /**
   * Makes a duplicate of all keys and value objects (shallow).
   */
  public void copyFrom(ParameterSet src)
   {
    if (src == null) return;
    // Keys from src replace same-named entries here; entries only this set has are kept.
    final Object[] array = src.parameters.keySet().toArray();
    for (int i=0; i<array.length; i++)
    {
      Object[] tab = (Object[]) src.parameters.get(array[i]);
      final Object[] dest = new Object[4];
      System.arraycopy(tab, 0, dest, 0, 4);
      parameters.put(array[i], dest);
    } // for
   } // method

  // ---------- Accessors ----------

  public void setBoolean(String name, boolean value) throws AppError
  {
    setValue(name, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean getBoolean(String name)
  {
    final Boolean bool = (Boolean) getValue(name);
    return bool == null ? false : bool;
  }

  public void setString(String name, String s) throws AppError
  {
    setValue(name, s);
  }

  public String getString(String name)
  {
    final String s = (String) getValue(name);
    return s == null ? "" : s;
  }

  public void setStringArray(String name, String[] values) throws AppError
  {
    setValue(name, values);
  }

  public String[] getStringArray(String name)
  {
    // Returns the stored array itself, which may be null.
    return (String[]) getValue(name);
  }

} // class
