/*
 * Selects which of the three category lists a hidden-category choice applies to.
 */
package gold.kds517.canadatv.apps;

public enum CategoryType {
    live, vod, series, ;
}
