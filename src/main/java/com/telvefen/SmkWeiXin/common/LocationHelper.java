/*
 * Wraps a single location client. start creates, configures and starts it with a listener, and
 * stop unregisters that listener, stops the client and drops it. The calls must pair, because
 * start does nothing while a client exists and stop does nothing when none does.
 */
package com.telvefen.SmkWeiXin.common;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class LocationHelper{

    public LocationHelper()
    {
        client = null;
    }

    public final void stop(BDLocationListener listener)
    {
        if(client != null)
        {
            client.unRegisterLocationListener(listener);
            client.stop();
            client = null;
        }
    }

    public final boolean start(Context context, BDLocationListener listener)
    {
        // start returns true in every case, even when a client already exists and the new listener
        // is left unregistered.
        if(client == null)
        {
            client = new LocationClient(context);
            client.registerLocationListener(listener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            // Results come in the bd09ll coordinate type, and address details are requested as
            // well.
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setPriority(2);
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            option.setOpenGps(true);
            client.setLocOption(option);
            client.start();
        }
        return true;
    }

    private LocationClient client;
}
