// Stand-in for ultra-ptr (with load-more): how far the header or footer is pulled out, now and at the previous move.
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {

    private int currentPosY;
    private int lastPosY;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    public void setCurrentPos(int posY) {
        lastPosY = currentPosY;
        currentPosY = posY;
    }
}
