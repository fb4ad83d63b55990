package app.text;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Tokenizer that splits a string at each occurrence of a delimiter string,
 * where delimiters can be escaped with a special character.
 */
public class EscapedTokenizer extends StringTokenizer {
	/** Uses the escape char chosen by escapeCharFor(delims). */
	public EscapedTokenizer(String str, String delims)
	{
		// Uses a backslash as the escape, or '/' when delims consist only of backslashes.
		this(str, delims, escapeCharFor(delims));
	}

	/** 
		Splits 'str' at each occurrence of 'delims'. A delimiter preceded by an odd number
		of 'escapeC' characters is kept as part of the token; each pair of preceding
		escape characters is reduced to a single one.
	 */
	public EscapedTokenizer(String str, String delims, char escapeC)
	{
		// The superclass gets an empty string. All tokens come from the tokens array, so the
		// overridden methods must not defer to StringTokenizer.
		super("");
		if ( str == null || str.length() == 0)
		{
			tokens = new String[0];
			return;
		}
		if ( delims == null || delims.length() == 0 )
		{
			tokens = new String[] { str };
			return;
		}
		int startPos = 0;
		int endPos = 0;
		int cur = 0;
		ArrayList v = new ArrayList(32);
		char delimiterChar = delims.charAt(0);
		int delimLen = delims.length();
		buffer = new StringBuffer(32);
		
		while (true)
		{
			startPos = cur;
			// delims is matched as one whole string, not as a set of single characters.
			endPos = str.indexOf(delims, startPos);
			if ( endPos < 0 )
			{
				buffer.append(str.substring(startPos));
				v.add(buffer.toString());
				break;
			}
			cur = endPos + delimLen;
			// Walk back over the escape characters directly before the delimiter.
			endPos--;
			while (endPos >= startPos && str.charAt(endPos) == escapeC)
				endPos--;
			endPos++;
			buffer.append(str.substring(startPos, endPos));
			boolean addWord = true;
			int matchPos = cur - delimLen;
			if ( matchPos > endPos )
			{
				int isEsc;
				// Emits one escape per pair. isEsc ends at -1 for an odd count and -2 for an even
				// one. For example, 3 escapes append one and keep the delimiter literal, while 2
				// escapes append one and split.
				for (isEsc = matchPos - endPos - 2; isEsc >= 0; isEsc-=2)
					buffer.append(escapeC);
				// With an odd count the delimiter is literal, and the token goes on past it.
				if ( isEsc == -1 )
				{
					addWord = false;
					buffer.append(delims);
				}
			}
			if ( addWord )
			{
				v.add(buffer.toString());
				buffer.setLength(0);
			}
		} // while

		tokens = new String[v.size()];
		for (int k=0; k < tokens.length; k++)
			tokens[k] = (String)v.get(k);

		buffer = null;
		
		// Round trip check: joining the tokens must give back the input exactly.
		if ( selfTest )
		{
			String verify = join(tokens, delims, escapeC);
			if ( !str.equals(verify) )
			{
				throw new Error("SelfTest: there is an error! Attributes are:\nOriginal:  "
				+ str +"\nDelimeter: " + delims + "\nSpecChar: " + escapeC
				+ "\nArray:\n" + this 
				+ "\nReversion:" + verify);
			}
			
		}
	} // EscapedTokenizer

	/** Returns '\\', or '/' if the delimiters consist only of backslashes. */
	public static char escapeCharFor(String delims)
	{
		char retval = '\\';
		if ( delims == null || delims.length() == 0 )
			return retval;
		int i;
		for (i= delims.length() - 1; i >= 0; i--)
			if ( delims.charAt(i) != '\\' )
				break;
		if ( i < 0 )
			retval = '/';
		return retval;
	}

	/**	Retrieves next token from this tokenizer. */
	public String nextToken()
	{
		// Fails once no tokens remain, so check hasMoreTokens() first.
		return tokens[++tokenIndex];
	}

	public String nextToken(String newDelims)
	{
		throw new Error("Method is not supported in the current version!");
	}

	public Object nextElement()
	{
		return nextToken(); 
	}

	/** Tells whether this tokenizer contains unretrieved nextToken(); - like tokens. */
	public boolean hasMoreTokens()
	{
		// tokenIndex starts at -1 and points at the last returned token.
		return tokenIndex < (tokens.length - 1);
	}

	/** Tells whether this tokenizer contains unretrieved nextToken(); - like tokens. */
	public boolean hasMoreElements()
	{
		return hasMoreTokens();
	}

	/** Returns number of all tokens within this tokenizer. Even retrieved ones.	 */
	public int countTokens()
	{
		return tokens.length;
	}

	/** Returns internally stored array of tokens.	 */
	public String[] getTokens()
	{
		return tokens;
	}

	/** Builds string from specified token entries, joined by 'delimiter'; delimiters inside
		entries are escaped with 'specChar'.
		If delimiter arg. is null or an empty string, then arguments will be joined without any delims.
	*/
	public static String join(Object[] array, String delimiter, char specChar)
	{
		StringBuffer buffer = new StringBuffer(32);
		if ( array == null )
			return "";
		
		if ( delimiter == null || delimiter.length() == 0 )
		{
			for (int k=0; k < array.length; k++)
				buffer.append(array[k]);
			return buffer.toString();
		}
		
		for (int i=0; i < array.length; i++)
		{
			if ( i > 0 )
				buffer.append(delimiter);
			// A null entry becomes an empty token.
			if ( array[i] == null )
			{
				buffer.append("");
				continue;
			}
			String val = array[i].toString();
			int startPos = 0;
			int endPos = 0;
			int cur = 0;
			int delimLen = delimiter.length();
			
			while (true)
			{
				startPos = cur;
				endPos = val.indexOf(delimiter, startPos);
				if ( endPos < 0 )
				{
					buffer.append(val.substring(startPos));
					// Escapes at the end of an entry are doubled so they do not escape the next
					// delimiter. For example, entries "a\" and "b" joined with "," give "a\\,b".
					if ( i < array.length - 1 )
						for (endPos = val.length() - 1; endPos >= startPos && val.charAt(endPos) == specChar; endPos--)
							buffer.append(specChar);
					break;
				}
				cur = endPos + delimLen;
				buffer.append(val.substring(startPos, endPos));
				
				// Escapes right before an inner delimiter are doubled, and one more then marks
				// that delimiter as literal.
				for (endPos-- ; endPos >= startPos && val.charAt(endPos) == specChar; endPos--)
					buffer.append(specChar); // add specChar that existed before match
				
				buffer.append(specChar); // prepend specChar to delimiter
				buffer.append(delimiter); // append delimiter literal
			} // while
		} // i
		
		return buffer.toString();
	}
	
	public static String join(Object[] objs, String delims)
	{
		return join(objs, delims, escapeCharFor(delims));
	}
	
	public static String join(String[] objs, String delims, char specChar)
	{
		return join((Object[])objs, delims, specChar);
	}
	
	public static String join(String[] objs, String delims)
	{
		return join((Object[])objs, delims);
	}

	public String toString()
	{
		return " \"" + join(tokens, "\"\n \"") + "\"";
	}
	
	private StringBuffer buffer = null;
	private boolean quoted = false;
	
	public String[] tokens = null;
	public int tokenIndex = -1;

	public static boolean selfTest = false;
} // EscapedTokenizer
