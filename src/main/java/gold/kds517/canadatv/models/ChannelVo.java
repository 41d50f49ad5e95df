/*
 * Carries one playlist channel: display name, group, number, numeric id, logo and stream address,
 * plus a favorite flag that starts false.
 */
package gold.kds517.canadatv.models;

import java.io.Serializable;

public  class ChannelVo implements Serializable{
    public String name;
    public String category;
    public Integer channelNo;
    public Integer id;
    public String logo;
    public String live;
    public boolean favorite = false;



    @Override
    public String toString() { return name; }
}
