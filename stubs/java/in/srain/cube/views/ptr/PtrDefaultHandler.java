// Stand-in for ultra-ptr (with load-more): the base handler the app subclasses; every caller answers both PtrHandler methods itself.
package in.srain.cube.views.ptr;

public abstract class PtrDefaultHandler implements PtrHandler {
}
