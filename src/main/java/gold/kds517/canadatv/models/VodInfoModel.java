/*
 * Carries text details for one video, such as cast, plot, release date, duration and rating, all
 * null until set.
 */
package gold.kds517.canadatv.models;

import java.io.Serializable;

public class VodInfoModel implements Serializable{

    public String cast;

    public String plot;
    public String youtube;
    public String releasedate;
    public String duration;
    public String rating;
    public void setDirector(String director) {}
}
