// Stand-in for Fabric's Kit (a crash-reporting add-on); Fabric isn't available here.
package io.fabric.sdk.android;

public abstract class Kit {
}
