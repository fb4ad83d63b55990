package app.text;

import java.util.Comparator;

/**
 * Comparator for IndexedBytes that hands the ordering of their data to a LooseMatcher, with
 * strength passed on as its normalize mode. Arguments of other types fail the cast.
 */
public class StringComparator implements Comparator {
  
  public LooseMatcher collator;
  
  public StringComparator(CodePage codePage, String charTable, int strength) {
    this.collator = new LooseMatcher(codePage, charTable);
    setStrength(strength);
  }
  
  public void setStrength(int strength) {
    collator.setNormalizeMode(strength);
  }
  
  public int compare(Object a, Object b) {
    return collator.compareKeys(((IndexedBytes) a).getData(),((IndexedBytes) b).getData());
  }
  
}
