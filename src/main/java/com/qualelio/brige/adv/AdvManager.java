/*
 * A lazily created singleton that passes ad-attribution events on to two tracking channels.
 * initial must run first, because it sets the flag and builds the channel array; until then,
 * submitExtraData and onResume return without doing anything.
 */
package com.qualelio.brige.adv;

import android.app.Activity;

public class AdvManager {
    private static AdvManager _instance;

    private boolean _isInit;
    private IAdvChannel[] _channels;

    public static AdvManager getInstance(){
        if(_instance == null){
            _instance = new AdvManager();
        }
        return  _instance;
    }

    /**
     * Each call sets up new channel objects and initializes their SDKs again.
     */
    public void initial(Activity act){
        _isInit = true;
        _channels = new IAdvChannel[]{
                new ByteDanceChannel(),
                new GDTActionChannel()
        };
        for(IAdvChannel channel: _channels){
            if(channel != null){
                channel.initial(act);
            }
        }
    }

    public void submitExtraData(AdvData data){
        if(!_isInit) return;
        // Each channel receives the same AdvData object in array order.
        for(IAdvChannel channel: _channels){
            if(channel != null){
                channel.submitExtraData(data);
            }
        }
    }

    public void onResume() {
        if(!_isInit) return;
        for(IAdvChannel channel: _channels){
            if(channel != null){
                channel.onResume();
            }
        }
    }
}
