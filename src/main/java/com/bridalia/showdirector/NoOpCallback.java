/*
 * Response listener that ignores every reply, for commands whose result is not used.
 */
package com.bridalia.showdirector;

import com.bridalia.msg.Message;
import com.bridalia.msg.ResponseListener;

public final class NoOpCallback implements ResponseListener {
    @Override
    public final void onResponse(Message message) { }
}
