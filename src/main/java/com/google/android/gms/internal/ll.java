/*
 * Wraps an owner object in a Runnable that, when run, passes it to a static method of its class.
 */
package com.google.android.gms.internal;

final class ll implements Runnable
{
    private lj a;
    
    ll(final lj owner) {
        this.a = owner;
    }
    
    @Override
    public final void run() {
        lj.access$5800(this.a);
    }
}
