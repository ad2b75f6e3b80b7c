/*
 * Per-call output of ScrollPhysics.handleInput; snapIndex −1 means nothing selected.
 */
package app.game2;

/**
 * 滚动结果 - 滚动物理计算的中间结果
 */
public final class ScrollResult {
    
    public boolean dragging;
    public int snapIndex;
    public boolean released;
    
    public ScrollResult() {
        snapIndex = -1;
        released = false;
    }
}
