/*
 * Holds one guide entry as plain text, a name and two time strings, all null until set.
 */
package gold.kds517.canadatv.models;

import java.io.Serializable;

public class EpgModel implements Serializable{
    public String name;
    public String t_time;
    public String t_time_to;
}
