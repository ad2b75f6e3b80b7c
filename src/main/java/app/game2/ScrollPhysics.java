/*
 * Drives a one-axis scrolling list or grid from pointer input. handleInput turns presses, drags
 * and releases into a target offset, a selected index and a release flag. updatePhysics then moves
 * the drawn offset toward that target each frame with momentum and a spring step. configure must
 * set cell size, view rectangle, axis and limits before input arrives, since index math divides by
 * cellSize and clamps use maxX or maxY. draw or drawClipped applies the offset so content is
 * painted in content coordinates.
 */
package app.game2;

/**
 * 滚动物理引擎 - 处理惯性滚动和定位
 */
public final class ScrollPhysics {
    
    private int targetY;              //目标Y坐标（垂直滚动）
    private int targetX;              //目标X坐标（水平滚动）
    public int posX;                  //当前X坐标
    public int posY;                  //当前Y坐标
    private int forceX;               //X方向力
    private int forceY;               //Y方向力
    private int velocityX;            //X方向速度
    private int velocityY;            //Y方向速度
    
    public int viewX;                 //视图X坐标
    public int viewY;                 //视图Y坐标
    public int viewWidth;             //视图宽度
    public int viewHeight;            //视图高度
    
    /**
     * Largest allowed target offset, content length minus view length; configure floors both
     * limits at 0.
     */
    private int maxX;                 //最大X坐标
    private int maxY;                 //最大Y坐标
    
    private static ScrollPhysics instance;
    private int dragFrames;        //拖动帧计数
    /**
     * Pointer coordinate at press time; set to −1000 once a selection is made so the same hold
     * cannot select twice or count as a tap.
     */
    private int pressPosition;            //按下时的触摸位置
    /**
     * Last three pointer positions on the scroll axis, newest first; their steps give the fling
     * speed on release.
     */
    private int[] touchHistory;       //触摸历史
    private boolean dragging;         //是否正在拖动
    private boolean hadMomentum;       //按下时是否仍有惯性
    /**
     * Fling speed in hundredths of a pixel per frame; updatePhysics adds momentum / 100 to the
     * target and decays it each frame.
     */
    private int momentum;             //惯性速度
    public int cellSize;               //格子大小
    private int columns;               //列数
    private boolean vertical = true;          //方向：true=垂直，false=水平
    /**
     * Selected cell index, −1 when none; cleared whenever the pointer moves during a drag.
     */
    private int snapIndex;            //选中项索引
    
    public ScrollPhysics() {
        touchHistory = new int[3];
    }
    
    /**
     * 重置滚动状态
     */
    public final void reset() {
        // Zeroes only offsets, speeds, view size and limits; dragging, momentum, snapIndex and the
        // axis keep their values.
        posX = posY = targetX = targetY = 0;
        velocityX = velocityY = forceX = forceY = 0;
        viewWidth = viewHeight = 0;
        maxX = maxY = 0;
    }
    
    /**
     * 绘制带裁剪的滚动内容
     * @param g 图形对象
     * @param x 裁剪区域X
     * @param y 裁剪区域Y
     * @param width 裁剪区域宽度
     * @param height 裁剪区域高度
     */
    public final void drawClipped(GraphicsWrapper g, int x, int y, int width, int height) {
        // Resets translation before applying the scroll offset so repeated calls do not
        // accumulate; the clip is one pixel shorter than the given height.
        g.setClip(x, y, width, height - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-posX, -posY);
    }
    
    /**
     * 应用滚动位置到图形上
     * @param g 图形对象
     */
    public final void draw(GraphicsWrapper g) {
        // Same steps as drawClipped but uses the configured view rectangle.
        g.setClip(viewX, viewY, viewWidth, viewHeight - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-posX, -posY);
    }
    
    /**
     * 处理输入并计算滚动状态
     * @return 滚动结果
     */
    public final ScrollResult handleInput() {
        // Reads and clears MainCanvas.released, so each release is consumed here once. Horizontal
        // mode ignores columns.
        if (vertical) {
            // Vertical branch; the horizontal branch below repeats these steps on x with
            // one-column indexing.
            int viewX = this.viewX;
            int viewY = this.viewY;
            int viewWidth = this.viewWidth;
            int viewHeight = this.viewHeight;
            
            if (MainCanvas.pressed) {
                // A drag continues after the pointer leaves the view, but a new drag starts only
                // inside it.
                if (dragging || MainCanvas.isPointerIn(viewX, viewY, viewWidth, viewHeight)) {
                    //用户正在拖动列表
                    if (dragging) {
                        dragFrames++;
                        
                        //点击
                        if (dragFrames > 5 && pressPosition == MainCanvas.pointerY) {
                            // A hold of more than five frames, with the pointer back at exactly
                            // its press coordinate, counts as a long press and selects the cell
                            // under it. This does not happen when the press stopped a fling.
                            if (!hadMomentum) {
                                pressPosition = -1000;
                                if (columns > 1) {
                                    // Cell under the pointer in content coordinates. With cellSize
                                    // 40, columns 3, targetY 100, targetX 0, and the pointer 30 px
                                    // below and 50 px right of the view origin: row = 130 / 40 =
                                    // 3, col = 50 / 40 = 1, index 10.
                                    int row = (targetY + MainCanvas.pointerY - viewY) / cellSize;
                                    int col = (targetX + MainCanvas.pointerX - viewX) / cellSize;
                                    snapIndex = row * columns + col;
                                } else {
                                    snapIndex = (targetY + MainCanvas.pointerY - viewY) / cellSize;
                                }
                            }
                        }
                        
                        //触摸位置改变
                        int delta = MainCanvas.pointerY - touchHistory[0];
                        // Any movement cancels a pending selection, so dragging after a long press
                        // reports no cell.
                        if (delta != 0 && snapIndex != -1) {
                            snapIndex = -1;
                        }
                        
                        // History shifts before the newest position is stored; delta was already
                        // taken against the previous newest entry.
                        for (int i = touchHistory.length - 1; i > 0; i--) {
                            touchHistory[i] = touchHistory[i - 1];
                        }
                        
                        touchHistory[0] = MainCanvas.pointerY;
                        targetY -= delta;  //按拖动距离反向移动目标位置
                        
                        //限制滚动范围
                        if (targetY < 0) targetY = 0;
                        if (targetY > maxY) targetY = maxY;
                        if (posY < 0 || posY > maxY) delta /= 2;  //边缘阻力
                        
                        // posY follows the finger directly and may pass 0 or maxY, giving
                        // overscroll that updatePhysics springs back to the clamped targetY.
                        posY -= delta;
                    } else {
                        //开始拖动
                        for (int i = 0; i < touchHistory.length; i++) {
                            // Filling the whole history with the press point makes a fling
                            // estimate start from zero speed.
                            touchHistory[i] = MainCanvas.pointerY;
                        }
                        pressPosition = MainCanvas.pointerY;
                        dragging = true;
                        snapIndex = -1;
                        // Remembers whether this press stopped a moving list, so the same touch is
                        // not treated as a tap or long press.
                        hadMomentum = momentum != 0;
                        momentum = 0;
                    }
                }
            }
            
            boolean released = false;
            
            if (MainCanvas.released && dragging) {
                int delta = MainCanvas.pointerY - touchHistory[0];
                MainCanvas.released = false;
                
                // Tap: the pointer moved under 20 px from both the last sample and the press
                // point, and no fling was stopped. The list stops where it is drawn, and the cell
                // under the pointer is selected and reported as released.
                if (MathUtils.abs(delta) < 20 && MathUtils.abs(MainCanvas.pointerY - pressPosition) < 20 && !hadMomentum) {
                    momentum = 0;
                    targetY = posY;
                    // A tap past an edge keeps the target in range, as a drag release does.
                    if (targetY < 0) targetY = 0;
                    if (targetY > maxY) targetY = maxY;
                    pressPosition = -1000;
                    if (columns > 1) {
                        int row = (targetY + MainCanvas.pointerY - viewY) / cellSize;
                        int col = (targetX + MainCanvas.pointerX - viewX) / cellSize;
                        snapIndex = row * columns + col;
                    } else {
                        snapIndex = (targetY + MainCanvas.pointerY - viewY) / cellSize;
                    }
                    dragFrames = 0;
                    released = true;
                } else if (snapIndex != -1 && dragFrames > 5) {
                    dragFrames = 0;
                    released = true;
                } else if (snapIndex == -1) {
                    //释放拖动，准备惯性
                    if (!hadMomentum) {
                        // Released past an edge: the target goes to that edge and the spring pulls
                        // back without a fling.
                        if (posY < 0) targetY = 0;
                        else if (posY > maxY) targetY = maxY;
                        else {
                            // The three steps add up to pointer − touchHistory[2], the travel over
                            // the last few frames. More than 10 px either way gives a full fling
                            // of ∓1000; anything from −10 to 10 gives none. A 15 px downward flick
                            // sets momentum −1000, moving targetY up 10 px on the next frame.
                            delta = MainCanvas.pointerY - touchHistory[0] 
                                + (touchHistory[0] - touchHistory[1])
                                + (touchHistory[1] - touchHistory[2]);
                            momentum = ((delta > 10) ? 10 : ((delta < -10) ? -10 : 0));
                            momentum = -momentum * 100;
                        }
                    }
                }
                
                // The drag ends on release whichever branch ran.
                dragging = false;
                dragFrames = 0;
                MainCanvas.released = false;
            }
            
            // A new result is built on each call; snapIndex persists between calls, so a selection
            // keeps being reported until the next press or movement clears it.
            ScrollResult result = new ScrollResult();
            result.snapIndex = snapIndex;
            result.released = released;
            result.dragging = dragging;
            return result;
        }else {
            //水平滚动逻辑
            int viewX = this.viewX;
            int viewY = this.viewY;
            int viewWidth = this.viewWidth;
            int viewHeight = this.viewHeight;

            if (MainCanvas.pressed) {
                if (dragging || MainCanvas.isPointerIn(viewX, viewY, viewWidth, viewHeight)) {
                    //用户正在拖动列表
                    if (dragging) {
                        dragFrames++;

                        //点击
                        if (dragFrames > 5 && pressPosition == MainCanvas.pointerX) {
                            if (!hadMomentum) {
                                pressPosition = -1000;
                                // Grid columns are ignored on this axis; the index is simply the
                                // cell along x.
                                snapIndex = (targetX + MainCanvas.pointerX - viewX) / cellSize;
                            }
                        }
                        
                        //触摸位置改变
                        int delta = MainCanvas.pointerX - touchHistory[0];
                        if (delta != 0 && snapIndex != -1) {
                            snapIndex = -1;
                        }
                        
                        for (int i = touchHistory.length - 1; i > 0; i--) {
                            touchHistory[i] = touchHistory[i - 1];
                        }
                        
                        touchHistory[0] = MainCanvas.pointerX;
                        targetX -= delta;  //按拖动距离反向移动目标位置
                        
                        //限制滚动范围
                        if (targetX < 0) targetX = 0;
                        if (targetX > maxX) targetX = maxX;
                        if (posX < 0 || posX > maxX) delta /= 2;  //边缘阻力
                        
                        posX -= delta;
                    } else {
                        //开始拖动
                        for (int i = 0; i < touchHistory.length; i++) {
                            touchHistory[i] = MainCanvas.pointerX;
                        }
                        pressPosition = MainCanvas.pointerX;
                        dragging = true;
                        snapIndex = -1;
                        hadMomentum = momentum != 0;
                        momentum = 0;
                    }
                }
            }
            
            boolean released = false;
            
            if (MainCanvas.released && dragging) {
                int delta = MainCanvas.pointerX - touchHistory[0];
                MainCanvas.released = false;
                
                if (MathUtils.abs(delta) < 20 && MathUtils.abs(MainCanvas.pointerX - pressPosition) < 20 && !hadMomentum) {
                    momentum = 0;
                    targetX = posX;
                    // Clamped like the vertical tap, so the selected index is computed from an
                    // in-range offset.
                    if (targetX < 0) targetX = 0;
                    if (targetX > maxX) targetX = maxX;
                    pressPosition = -1000;
                    snapIndex = (targetX + MainCanvas.pointerX - viewX) / cellSize;
                    dragFrames = 0;
                    released = true;
                } else if (snapIndex != -1 && dragFrames > 5) {
                    dragFrames = 0;
                    released = true;
                } else if (snapIndex == -1) {
                    //释放拖动，准备惯性
                    if (!hadMomentum) {
                        if (posX < 0) targetX = 0;
                        else if (posX > maxX) targetX = maxX;
                        else {
                            delta = MainCanvas.pointerX - touchHistory[0] 
                                + (touchHistory[0] - touchHistory[1])
                                + (touchHistory[1] - touchHistory[2]);
                            momentum = ((delta > 10) ? 10 : ((delta < -10) ? -10 : 0));
                            momentum = -momentum * 100;
                        }
                    }
                }
                
                dragging = false;
                dragFrames = 0;
                MainCanvas.released = false;
            }
            
            ScrollResult result = new ScrollResult();
            result.snapIndex = snapIndex;
            result.released = released;
            result.dragging = dragging;
            return result;
        }
    }
    
    /**
     * 更新物理计算 - 每帧调用
     */
    public final void updatePhysics() {
        //惯性滚动
        if (momentum != 0 && !dragging) {
            // Momentum moves the target. The drawn offset jumps with it only while it is inside
            // the range; at an edge the target is clamped and the spring below does the rest.
            if (vertical) {
                targetY += momentum / 100;
                if (targetY < 0) {
                    targetY = 0;
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    posY = targetY;
                }
            } else {
                //水平滚动
                targetX += momentum / 100;
                if (targetX < 0) {
                    targetX = 0;
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    posX = targetX;
                }
            }
            // Decays by a tenth with integer division and stops below 100. A ±1000 fling moves the
            // target 81 px over 22 frames.
            momentum = momentum * 9 / 10;
            if (momentum < 100 && momentum > -100) momentum = 0;
        }

        //位置弹簧插值
        if (posX != targetX && !dragging) {
            //弹簧算法：加速度 = (目标 - 当前) * 刚度
            forceX = targetX - posX << 2;
            // The shift binds looser than the minus, so force is 4 × the gap. Position moves by
            // velocity / 16 and only the low 4 bits carry over, so each frame covers about a
            // quarter of the gap: a gap of 100 gives force 400 and a step of 25.
            velocityX += forceX;

            posX += velocityX >> 4;  //除以16
            velocityX &= 0xf;         //保留低4位
        }

        if (posY != targetY && !dragging) {
            // Same spring on y; it also runs while posY sits past an edge, pulling overscroll back
            // to the clamped target.
            forceY = targetY - posY << 2;
            velocityY += forceY;

            posY += velocityY >> 4;
            velocityY &= 0xf;
        }
    }
    
    /**
     * 配置滚动参数
     * @param count 总项数
     * @param cellSize 格子大小
     * @param viewX 视图X坐标
     * @param viewY 视图Y坐标
     * @param viewWidth 视图宽度
     * @param viewHeight 视图高度
     * @param vertical 是否垂直滚动
     * @param columns 列数
     */
    public final void configure(int count, int cellSize, int viewX, int viewY, int viewWidth, int viewHeight, boolean vertical, int columns) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.cellSize = cellSize;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columns = columns;
        
        if (vertical) {
            // Content length minus view length on the scroll axis; the other axis keeps its
            // previous limit. Example: 12 cells of 40 px in a 300 px view give maxY 180.
            maxY = count * cellSize - viewHeight;
        } else {
            maxX = count * cellSize - viewWidth;
        }
        
        if (maxY < 0) maxY = 0;
        if (maxX < 0) maxX = 0;
    }
    
    /**
     * 滚动到指定位置
     * @param position 要居中的位置
     */
    public final void centerOn(int position) {
        if (vertical) {
            // Subtracting half the leftover space centres a cell that starts at position: position
            // 400, view 300, cell 40 gives target 270 before clamping. Only the target changes;
            // updatePhysics animates the move.
            targetY = position - (viewHeight - cellSize) / 2;
            if (targetY < 0) targetY = 0;
            if (targetY > maxY) targetY = maxY;
        } else {
            targetX = position - (viewWidth - cellSize) / 2;
            if (targetX < 0) targetX = 0;
            if (targetX > maxX) targetX = maxX;
        }
    }
    
    /**
     * 获取单例实例
     * @return 滚动物理实例
     */
    public static ScrollPhysics getInstance() {
        // Created on first call; every later caller shares its scroll state.
        if (instance == null) {
            instance = new ScrollPhysics();
        }
        return instance;
    }
}
