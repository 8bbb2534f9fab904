/*
 * Package-private callback interface with a single no-argument method, onAction.
 */
package app.ads;

interface ActionListener {
    void onAction();
}
