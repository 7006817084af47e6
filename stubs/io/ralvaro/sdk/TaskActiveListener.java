// Stand-in for the ad SDK's listener of task rewards; the stand-in SDK gives none.
package io.ralvaro.sdk;

import android.content.Context;

public interface TaskActiveListener {

    void onReward(Context context, int coins);
}
