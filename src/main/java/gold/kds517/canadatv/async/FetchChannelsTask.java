/*
 * Loads the channel categories through LoadChannelsCommand in the background once NetworkTask's
 * connectivity check passes; listeners set on the task get the outcome.
 */
package gold.kds517.canadatv.async;

import gold.kds517.canadatv.models.ChannelCategoryVo;
import gold.kds517.canadatv.net.LoadChannelsCommand;

import java.util.ArrayList;

public class FetchChannelsTask extends NetworkTask<Void, Void, ArrayList<ChannelCategoryVo>> {

    @Override
    protected ArrayList<ChannelCategoryVo> run() throws Exception {
        return new LoadChannelsCommand().execute();
    }
}
