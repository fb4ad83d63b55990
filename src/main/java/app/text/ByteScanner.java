package app.text;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Scans an encoded byte buffer. Positions, indexes and lengths count bytes of data, not
 * characters.
 */
public class ByteScanner implements Serializable {

/** Constructs scanner from string, using default codepage. */
public ByteScanner(String target)
{
	load(target, CodePage.defaultCharset); 
}

/** Constructs scanner from file content, using default codepage. */
public ByteScanner(File file) { loadFile(file, CodePage.defaultCharset); }

/** Constructs scanner from file content, interpreted by specified codepage.	 */
public ByteScanner(File file, CodePage codec) { loadFile(file, codec); }

/** Sets up initial attrubutes values, that are common for all constructors. */
private void initialize(CodePage codec)
{
	position = 0;
	// dataLength is cached here, so data is only replaced through load, loadFile or setError,
	// which all call this again.
	dataLength = data.length;
	lineSeparator = SystemInfo.lineSeparator;
	this.codec = codec;
	// Delimiters are encoded with the codec set just above, so this call has to stay last.
	setDelimiters(" \t\r\n");
}

/** Loads string and sets it as nest scanning target, using 'codec' codepage.   */
private void load(String target, CodePage codec)
{
	data = codec.encode(target);
	initialize(codec);
}

/** Change scanner into 'empty' state, using specified error code.   */
private void setError(int errorCode)
{
	ErrorPrinter.println(getClass() + " Error number: " + errorCode);
	data = new byte[0];
	initialize(CodePage.defaultCharset);
	// An empty scanner keeps the negative error code as its position, so atEnd() is true and
	// callers can read the code back.
	position = errorCode;
}

public void setCodec(CodePage codec)
{
	this.codec = codec;
}

/** Loads contents of the specified file, making it next scanning target.  */
public boolean loadFile(File file, CodePage codec)
{
	// -9 covers both a file larger than Integer.MAX_VALUE and a read failure. -8 is used only for
	// out of memory, and -2 for a path that is not a file.
	int error = -9;
	if ( file.isFile() )
	{
		long fileSize = file.length();
		if ( fileSize <= Integer.MAX_VALUE )
		{
			try {
				data = new byte[(int)fileSize];
				try (FileInputStream stream = new FileInputStream(file)) {
					stream.read(data);
				}
				initialize(codec);
				return true;
			} catch (OutOfMemoryError E) {
				E.printStackTrace();
				error = -8;
			} catch (IOException E) {
				E.printStackTrace();
			}
		}
		setError(error);
		return false;
	}
	setError(-2);
	return false;
}

/** Tries to write data buffer into specified file.   */
public boolean saveFile(String fileName)
{
	return saveFile(new File(fileName));
}

public boolean saveFile(File file)
{
	try {
		File dir = file.getParentFile();
		if ( dir != null && !dir.isDirectory() )
			dir.mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(data);
		}
		return true;
	} catch (IOException E) {
		E.printStackTrace();
		return false;
	}
}

/** Ignore case version of standard indexOf function. */
private int indexOfIgnoreCase(String stringToFind, int start)
{
	if ( isOutOfRange(start) )
		return -1;
	if ( stringToFind.length() == 0 )
		return start;
	stringToFind = stringToFind.toUpperCase();
	int strLength = stringToFind.length();
	// One past the last start index that leaves room for the whole string. For example, dataLength
	// 10 and length 3 give 8.
	int maxIndex = dataLength - strLength + 1;
	if ( start + strLength > dataLength )
		return -1;
	
	try 
	{
		CharRingBuffer ring = new CharRingBuffer(stringToFind.length());
		ByteArrayInputStream bais = new ByteArrayInputStream(data, start, dataLength - start);
		InputStreamReader isr = new InputStreamReader(bais, codec.charsetName);
		BufferedReader reader = new BufferedReader(isr);
		// Fills the ring with the first strLength characters before the first comparison. Each
		// later step shifts in one character, and i moves on by the bytes of the character that
		// leaves the ring. widths holds the byte count of each character by its slot in the ring.
		int[] widths = new int[strLength];
		for (int i = 0; i < ring.capacity; i++)
		{
			char next = (char)reader.read();
			widths[i] = codec.encode(String.valueOf(next)).length;
			ring.push(next);
		}
		
		for (int i = start, slot = 0; i < maxIndex; slot = (slot + 1) % strLength)
		{
			if ( ring.matches(stringToFind) )
				return i;
			char next = (char)reader.read();
			i += widths[slot];
			widths[slot] = codec.encode(String.valueOf(next)).length;
			ring.push(next);
		}
	} catch (UnsupportedEncodingException E) {
		E.printStackTrace();
		return -1;
	} catch (IOException E) {
		E.printStackTrace();
		return -1;
	}
	return -1;
}

/** Returns the index in data array of the first occurrence of 'strToFind' at or after
	'start' position. If nothing was found, minus one is returned.
	If 'ignoreCase' is true, upper and lower case characters are treated as
	identical.
*/
public int indexOf(String strToFind, int start, boolean ignoreCase)
{
	if ( isOutOfRange(start) )
		return -1;
	if ( strToFind.length() == 0 )
		return start;
	if ( ignoreCase )
		return indexOfIgnoreCase(strToFind, start);
	
	int i = start, j=0, findLength=0;
	// The exact search compares the encoded bytes of strToFind, so the result is a byte index.
	byte[] bytesToFind = codec.encode(strToFind);
	findLength = bytesToFind.length;
	// For example, dataLength 10 and a 3 byte pattern give start indexes 0 to 7.
	int maxStartIndex = dataLength - findLength + 1;
	for (i = start; i < maxStartIndex; i++)
	{
		for (j=0; j < findLength; j++)
			if ( bytesToFind[j] != data[i+j] )
				break;
		if ( j == findLength )
			break;
	}
	if ( i >= maxStartIndex )
		return -1;
	return i;
}

public int seek(String chars)
{
	// A miss stores -1, which leaves the scanner at its end.
	position = indexOf(chars, position, false);
	return position;
}

/** With this one scanner's synonimum for indexOf(chars,start,false). */
public int indexOf(String chars, int start) { return indexOf(chars, start, false); }

public boolean setDelimiters(String delimiters)
{
	// Delimiters are compared byte by byte. A delimiter that encodes to several bytes therefore
	// matches each of its bytes on its own.
	this.delimiters = codec.encode(delimiters);
	return true;
}

public String getDelimiters()
{
	return codec.decode(delimiters);
}

public CodePage getCodec() { return codec; }

/** This one will check the character specified by index for delimiter status. */
public boolean isDelimiter(int index)
{
	// Indexes outside the data count as delimiters, so token loops stop at the buffer ends.
	if ( isOutOfRange(index) )
		return true;
	int min = 0;
	while (min < delimiters.length)
	{
		if ( delimiters[min] == data[index] )
			break;
		min++;
	}
	return min < delimiters.length;
}

/** Is the character at current position marked as delimiter?    */
public boolean isAtDelimiter() { return isDelimiter(position); }

/** Retrieves string from specified range, with delimiters trimmed from both ends. */
public String trimmedSubstring(int start, int end)
{
	if ( isOutOfRange(start) )
		return "";
	while ( start < end && isDelimiter(start) )
		start++;
	// end is exclusive. Step back to the last byte, trim, then make it exclusive again.
	end--; while ( end > start && isDelimiter(end) )
		end--;
	end++;
	return codec.decode(data, start, end - start);
}

/** Retrieves optionally encoded string from specified range.  */
public String substring(int start, int end)
{
	if ( isOutOfRange(start) ) 
		return "";
	return codec.decode(data, start, end-start);
}

/** Retrieves optionally encoded string, of length 'chars', from current position. */
public String peek(int chars)
{
	return substring(position, position+chars);
}

/** Moves position to the closing 'charsToFind' that matches the opening text at current position, counting nesting. */
public int seekPast(String charsToFind)
{
	int nextFound = 0;
	int nextClosed = 0;
	int nestLevel = 1;
	// match is the opening text found at the current position, as long as charsToFind. When it
	// equals charsToFind, the first later hit closes the range.
	if ( atEnd() )
		return position;
	String match = codec.decode(data, position, charsToFind.length());
	do 
	{
		// Step past the current opening so the search does not find it again.
		position++;
		// A cached hit is reused until the position moves past it.
		if ( nextFound < position )
			nextFound = indexOf(match, position);
		if ( nextClosed < position )
			nextClosed = indexOf(charsToFind, position);
		if ( nextClosed < 0 )
			break;
		if ( nextFound < 0 )
			position = nextClosed;
		else
			position = (nextFound < nextClosed)?nextFound : nextClosed;
		// A hit on the closing text lowers the nesting level. A hit on the opening text raises it.
		if ( peek(charsToFind.length()).equals(charsToFind) )
			nestLevel--;
		else
			nestLevel++;
	} while (nestLevel > 0);
	// With no closing text, position becomes -1, so the scanner is at its end.
	if ( nextClosed < 0 )
		position = nextClosed;
	return position;
}

/** Similar to Java - StringTokenizer. <br>
	Optionally, text in parenthesis, single and double quotes is a valid token part. All characters inside
	them are skipped while looking for delimiters. <br>
	For example in next example, string in the pair of parenthesis is counted as one entry: <br>
	( "Some delimited (text ) piece" ) - white characters that belong to delimiters, are skipped too.
	@return Empty array if position is beyond bounds, or no more tokens. Does not return null.
 */
public byte[] nextToken(boolean countSingleDoubleQuotes)
{
	if ( atEnd() )
		return new byte[0];
	
	while (position < dataLength && isAtDelimiter())
		position++;
	
	int start = position;
	while (position < dataLength && !isAtDelimiter())
	{
		// An opening parenthesis or quote jumps to its closing mate, so delimiters inside it stay
		// part of the token. The position++ below then steps past the closing character.
		if ( countSingleDoubleQuotes && (char)data[position] == '(' )
			position = seekPast(")");
		else if ( countSingleDoubleQuotes && (char)data[position] == '\'' )
			position = seekPast("'");
		else if ( countSingleDoubleQuotes && (char)data[position] == '"' )
			position = seekPast("\"");
		// Without a closing mate the scanner is at its end, and the token is empty.
		if ( position < 0 )
			break;
		position++;
	}
	// Guards against position falling behind start after seekPast found no closing text.
	if ( position < start )
		return new byte[0];
	return copyRange(data, start, position - start);
}

public byte[] nextBytes() { return nextToken(false); }
public String nextString(boolean countSingleDoubleQuotes) { return codec.decode(nextToken(countSingleDoubleQuotes)); }
public String nextString() { return nextString(false); }

/** Useful for determination if string indexes are valid for this scanner.   */
public final boolean isOutOfRange(int index)
{
	// Negative positions, including the error codes from setError, are out of range.
	return (index < 0 || index >= dataLength );
}

/** Returns true if the scanner position is at end of scanned text. */
public final boolean atEnd() { return isOutOfRange(position); }

public String toString() { return codec.decode(data); }

/** Copies the specified part of a byte array. */
public static byte[] copyRange(byte[] source, int start, int length)
{
	byte[] retval = new byte[length];
	System.arraycopy(source, start, retval, 0, length);
	return retval;
}

public byte[] data;
public int position;
public int dataLength;

private byte[] delimiters;
private String lineSeparator;
private CodePage codec;
} // ByteScanner
