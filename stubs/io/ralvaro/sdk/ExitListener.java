// Stand-in for the ad SDK's listener of the exit dialog's two buttons.
package io.ralvaro.sdk;

public interface ExitListener {

    void onExit();

    void onNo();
}
