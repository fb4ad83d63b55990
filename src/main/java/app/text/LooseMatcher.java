/*
 * Compares byte keys through Collator2. It can first normalize both keys by removing listed
 * punctuation and space bytes and by folding a few letters together, so near-spellings compare as
 * equal. It also finds which of an ordered set of keys shares the longest leading run of equal
 * weights with a query. Normalization reuses one ByteList buffer built for the code page, which is
 * cleared on each call.
 */
package app.text;

/** Loose comparison of byte keys */
public class LooseMatcher extends Collator2 {
    
    /**
     * Bytes in SKIP_BYTES are dropped. Each FOLD_FROM byte is replaced by the FOLD_TO byte at the
     * same position, so w becomes v, y becomes i and '0' becomes 'O'.
     */
    private static final byte[]
    SKIP_BYTES = " []`\u00b4',.:".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)
    , FOLD_FROM= new byte[] {'w', 'W', 'y', 'Y', '0'}
    , FOLD_TO  = new byte[] {'v', 'V', 'i', 'I', 'O'}
    ;
    private ByteList encoder = null;
    
    public LooseMatcher() {
        super();
    }
    
    private boolean normalize = false;
    
    public LooseMatcher(CodePage cp, String accentTable) {
        super(cp, accentTable);
        encoder = new ByteList(cp);
    }
    
    public LooseMatcher(CodePage cp) {
        super(cp);
        encoder = new ByteList(cp);
    }
    
    public void setNormalizeMode(int normalizeMode) {
        // Only mode 1 turns normalization on; every other value turns it off.
        setNormalize(normalizeMode==1);
    }
    
    public void setNormalize(boolean b) {
        normalize = b;
    }
    
    private final byte[] normalizeBytes(byte[] bytes) {
        encoder.clear();
        for (int i=0; i<bytes.length; i++) {
            byte c = bytes[i];
            int ix1;
            for (ix1=0; ix1<SKIP_BYTES.length; ix1++) {
                if (SKIP_BYTES[ix1]==c) break;
            }
            // A skipped byte reaches neither the fold step nor the output, e.g. "w.y" becomes
            // "vi".
            if (ix1<SKIP_BYTES.length) continue;
            
            for (ix1=0; ix1<FOLD_FROM.length; ix1++) {
                if (FOLD_FROM[ix1]==c) break;
            }
            encoder.append(ix1<FOLD_FROM.length ? FOLD_TO[ix1] : c);
        } // for
        
        return encoder.toByteArray();
    }
    
    /** Compare two key strings */
    public int compareKeys(byte[] a, byte[] b) {
        // Normalization applies to both keys only when it is switched on; otherwise the raw keys
        // go to Collator2.
        return normalize ? super.compareKeys(normalizeBytes(a), normalizeBytes(b)) : super.compareKeys(a, b);
    } // compareKeys()

    public int bestMatchIndex(byte[][] sortedKeys, byte[] query) {
        
        // pref starts at -1, so even a zero-length prefix lets the first key win. An empty key
        // array returns 0.
        int result=0, pref= -1;
        
        for (int i=0; i<sortedKeys.length; i++) {
            int prefix = commonPrefixLength(sortedKeys[i], query);
            // The comparison is strict, so on a tie the earlier key is kept.
            if (prefix>pref) { result=i; pref=prefix; }
        }
        
        return result;
    }
    
    private int commonPrefixLength(byte[] a, byte[] b) {
        int length = a.length<b.length ? a.length : b.length;
        int i;
        for (i=0; i<length; i++) {
            // Counts positions whose bytes have equal weightOf values and stops at the first
            // difference or at the shorter length.
            if (weightOf(a[i])!=weightOf(b[i])) return i;
        }
        return i;
    }
}
