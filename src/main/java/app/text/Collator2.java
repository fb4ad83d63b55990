package app.text;

/** Compares byte keys by character weights. Upper and lower case letters, and letters
	on the same line of the accent table, share one weight.
 */
public class Collator2 
{
	public static String getAccentTable()
	{
		// Each line lists characters that share one weight. Later lines sort after earlier ones.
		return  "a?\u00e1\u00e2?\u00e4???\u0103\u0105" + "\n" +
				"b" + "\n" + 
				"c\u00e7\u0107??" + "\n" +
				"\u010d" + "\n" +
				"d\u010f\u0111" + "\n" +
				"e?\u00e9?\u00eb???\u0119\u011b" + "\n" +
				"f" + "\n" + 
				"g????" + "\n" + 
				"h??" + "\n" + 
				"i?\u00ed\u00ee????" + "\n" + 
				"j?" + "\n" +
				"k??" + "\n" +
				"l\u013a?\u013e?\u0142" + "\n" +
				"m" + "\n" + 
				"n\u0148?\u0144???" + "\n" +
				"o?\u00f3\u00f4?\u00f6??\u0151" + "\n" +
				"p" + "\n" + 
				"q" + "\n" + 
				"r\u0155?" + "\n" +
				"\u0159" + "\n" +
				"s\u015b?\u015f" + "\n" +
				"\u0161" + "\n" +
				"t\u0163\u0165?" + "\n" +
				"u?\u00fa?\u00fc???\u016f\u0171?" + "\n" +
				"v" + "\n" + 
				"w?" + "\n" +
				"x" + "\n" + 
				"y\u00fd??" + "\n" +
				"z\u017a\u017c" + "\n" +
				"\u017e";
	}

	/** Creates new rules table, with upper-rule and lower-rule size of one character. */
	public static byte[] buildWeights(CodePage cd, String accentTable)
	{
		byte[] weights = new byte[256];
		// Used only for its encoded bytes: 'A' is the first weight, the line break advances the
		// weight, and '?' gets its own mapping.
		final String fillerMark = "A\n?";
		StringBuffer currMark = new StringBuffer(accentTable);
		// Characters between 'Z' and 'a' that are missing from the table are appended, each on its
		// own line.
		for (int i = 'Z'+1; i < 'a'; i++)
			if ( accentTable.indexOf(i) < 0 )
				currMark.append(fillerMark.charAt(1)).append((char)i);
		accentTable = currMark.toString();
		byte[] measure = cd.encode(fillerMark);
		byte[] upper = cd.encode( accentTable.toUpperCase() );
		byte[] lower = cd.encode( accentTable.toLowerCase() );
		// Upper-case the decoded lower-case table again; used when its length differs
		String uppAccents = cd.decode(lower);
		byte[] altUpper = cd.encode(uppAccents.toUpperCase());
		// If case changes alter the table length, upper and lower would pair up the wrong indexes,
		// so the round-tripped version is used.
		if ( altUpper.length != upper.length )
		{
			upper = altUpper;
			System.out.println("CompareCZ: Automate bug fix for JRE version " + SystemInfo.javaVersion + "!");
		}
		
		// Bytes that are not in the table keep their own value as their weight.
		for (int i=0; i < weights.length; i++)
			weights[i] = AppUtils.toSignedByte(i);
		byte currChar = measure[0];
		// Weights start at the code of 'A' and rise by one per line, so the second line gets that
		// code plus one.
		for (int i=0; i < upper.length; i++)
		{
			if ( upper[i] == measure[1] )
				currChar++;
			else
			{
				weights[ AppUtils.toUnsignedInt(upper[i]) ] = currChar;
				weights[ AppUtils.toUnsignedInt(lower[i]) ] = currChar;
			}
		}
		// '?' also appears inside table lines, so its mapping is set back to itself.
		weights[ AppUtils.toUnsignedInt(measure[2]) ] = measure[2]; // '?' keeps its own weight
		return weights;
	}
	/** Returns -1 if the first key sorts before the second one, 1 if it sorts after it.
		If both keys are equal, then zero is returned. 
	*/
	public int compareKeys(byte[] key1, byte[] key2)
	{
		int commonLen = Math.min(key1.length, key2.length);
		for (int i=0; i < commonLen; i++)
		{
			byte w1 = weightOf(key1[i]);
			byte w2 = weightOf(key2[i]);
			if ( w1 == w2 )
				continue;
			return (w1 < w2)?-1 : 1;
		}
		// When the shared prefix is equal, the shorter key sorts first.
		return (key1.length < key2.length)?-1 : (key1.length > key2.length)?1 : 0;
	}
	public byte weightOf(byte data)
	{
		return weights[ AppUtils.toUnsignedInt(data) ];
	}
	public Collator2() { this(CodePage.defaultCharset); }
	public Collator2(CodePage codepage) { this(codepage, getAccentTable()); }
	public Collator2(CodePage cd, String accentTable) 
	{ 
		codePage = cd;
		weights = buildWeights(cd, accentTable);		
	}
	
	private byte[] weights = new byte[256];
	private CodePage codePage;
	
} // Collator2
