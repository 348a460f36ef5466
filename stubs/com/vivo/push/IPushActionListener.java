// Stand-in for vivo's push SDK (no registry serves it): the answer to turnOnPush and turnOffPush.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
