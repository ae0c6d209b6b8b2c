/*
 * Combines BindingListener and Android's ServiceConnection into one abstract base that adds no
 * members.
 */
package app.background;

import android.content.ServiceConnection;

public abstract class AbstractServiceConnection implements BindingListener, ServiceConnection {
}
