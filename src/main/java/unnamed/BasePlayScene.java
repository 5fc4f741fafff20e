/*
 * Drives a scene in which a few fixed fruit sprites grow into place, wait to be sliced, and then
 * report which one was cut. The shared background, particle systems, blade trail, slicer and
 * pointer come from the GameController, and this scene registers itself as listener on the
 * particle system and the slicer. Each update() clears the old item particles, and subclasses then
 * launch new ones and restart the grow ramp. load() grows each item's scale and advances the
 * shared systems; once every visible item has finished growing, state goes from 0 to 1 and slicing
 * is enabled. A slice of an item's particle records that item's layer, stops input and sets state
 * 2, and onParticleRemoved sends the layer once no item particle is still active.
 */
package unnamed;

/**
 * 切水果场景的基本逻辑
 * 其他具体场景的父类
 */
public abstract class BasePlayScene extends BaseScene implements ParticleSystem.Listener,
        FruitSlicer.SliceListener {
    /** ------------------------------全局对象------------------------------ */

    // 背景图
    protected BackgroundScene backgroundScene = null;

    /**
     * Render layer of the item whose particle was sliced; it stays -1 until onSlice records one,
     * and onParticleRemoved sends it out once the exit finishes.
     */
    protected int slicedLayer = -1;

    /**
     * Index into items that findTouchedItem falls back to when a touch hits no item, so the
     * pointer goes to that item; subclasses set it in their constructors.
     */
    protected int pendingIndex = -1;

    // 占位组件-显示水果
    protected CompositeSprite[] items = null;
    // 占位组件-显示分数
    protected BladeRenderer impacts = null;


    //-------粒子系统组件-------
    // 水果碎片
    protected ParticleSystem fruitManager = null;
    // 触摸X事件
    protected float touchX = 0f;
    // 触摸Y事件
    protected float touchY = 0f;

    // 自定义速度
    public float speedScale = 1f;

    // 状态: 0-关卡开始/1-进入主动态/2-关卡结束动态
    protected int state = 0;

    // 默认运动速度
    public float fruitSpeed = 0.3f;

    // 加速度
    public float accel = 0.07f;

    // 粒子特效
    protected SplashEmitter hitEffects = null;
    // 指针
    protected SlidingBanner pointer = null;
    // 响应区域
    protected FruitSlicer sliceField = null;

    // 是否存在新的触摸事件
    protected boolean touchPending = false;

    /** ------------------------------全局对象------------------------------ */




    /** ---------------------------初始化全局对象------------------------------ */
    public BasePlayScene(GameController app, int layer) {
        // The effect systems, slicer and pointer are shared objects from the GameController and
        // are not owned by this scene. The speeds set here override the field defaults, so items
        // start at scale 0.2 and grow by 0.13 per time unit.
        super(app, layer);
        this.backgroundScene = app.background;
        this.hitEffects = app.splashes;
        this.fruitManager = app.pieceSpawner;
        this.impacts = app.bladeTrail;
        this.sliceField = app.slicer;
        this.pointer = app.pointer;
        this.state = 0;
        this.fruitSpeed = 0.2f;
        this.speedScale = 1f;
        this.accel = 0.13f;
    }

    /**
     * Only action 0 raises touchPending; any other action just moves the stored position, which
     * findTouchedItem reads on the next load().
     */
    @Override
    public void onTouch(float x, float y, int action) {
        this.touchX = x;
        this.touchY = y;
        if (action == 0)
            this.touchPending = true;
    }
    /** ---------------------------初始化全局对象------------------------------ */





    /**
     * 新加组件,初始化运动速度
     */
    protected CompositeSprite createItem(int layer, int textureId, int textId){
        // The new item's scale starts at fruitSpeed, the low end of the grow ramp in load().
        CompositeSprite item = new CompositeSprite(layer, game.spriteLoader, textureId, textId);
        item.scale = this.fruitSpeed;
        return item;
    }

    protected void launchItem(CompositeSprite item, int emitterType){
        // Gravity and spin are zeroed so the particle stays on the item until syncItems launches
        // it. Copying the item's layer into renderLayer is what lets onSlice map a sliced particle
        // back to its item.
        SpriteObject effect = this.fruitManager.spawnByType(emitterType);
        effect.setGravity(0f);
        effect.setAngleSpeed(0f);
        effect.renderLayer = item.layer;
        item.effect = effect;
        effect.setPosX(item.x);
        effect.setPosY(item.y);
        effect.scale = item.scale;
    }

    /**
     * Deactivates and detaches every item's particle. update() runs this before subclasses launch
     * new particles, so no particle from an earlier entry stays attached to an item. It does
     * nothing while items is still null.
     */
    protected void clearItems(){
        if (items != null){
            int n = items.length;
            for (int i = 0; i < n; i++){
                SpriteObject effect = items[i].effect;
                if (effect != null)
                    effect.active = false;
                items[i].effect = null;
            }
        }
    }

    /**
     * Same detach pass as clearItems; destroy() runs it before the particle system drops inactive
     * particles.
     */
    protected void releaseItems(){
        if (items != null){
            int n = items.length;
            for (int i = 0; i < n; i++){
                CompositeSprite item = items[i];
                SpriteObject effect = item.effect;
                if (effect != null)
                    effect.active = false;
                item.effect = null;
            }
        }
    }

    /**
     * Puts every item back at scale fruitSpeed in drawMode 0, the mode that load() grows from.
     */
    public void resetSpeeds(){
        int n = items.length;
        for (int i = 0; i < n; i++){
            CompositeSprite item = items[i];
            item.scale = this.fruitSpeed;
            item.drawMode = 0;
        }
    }

    /**
     * Runs once a slice ends the scene. Every visible item's particle is launched with the item's
     * move and gravity values, so all of them fly off. It expects each visible item to already
     * hold an effect from launchItem.
     */
    public void syncItems(){
        int n = items.length;
        for (int i = 0; i < n; i++){
            CompositeSprite item = items[i];
            if (item.visible){
                item.effect.launch(item.moveX, item.moveY, item.gravity);
                item.resetDrawMode();
            }
        }
    }

    /**
     * Acts only on a pending touch in state 1. The hit box is a square reaching 70 units each way
     * from the item centre, and the first match in array order wins. For example, an offset of
     * (60, -60) hits and (71, 0) misses. The touch is consumed whether or not it hit.
     */
    public void findTouchedItem(){
        if (touchPending && state == 1){
            int n = items.length;
            int k = pendingIndex;
            for (int i = 0; i < n; i++){
                CompositeSprite item = items[i];
                if (!item.hidden && Math.abs(touchX - item.x) < 70f && Math.abs(touchY - item.y) < 70f){
                    k = i;
                    break;
                }
            }
            touchPending = false;
            // With no hit, k keeps pendingIndex, so the pointer restarts on the default item.
            pointer.setOrigin(items[k].x, items[k].y);
            pointer.start();
        }
    }


    protected void checkStateTransition(){
        // Only state 0 is handled; every other state passes through unchanged.
        switch (this.state){
            case 0: // 如果进入
                int n = items.length;
                for (int i = 0; i < n; i++){
                    CompositeSprite item = items[i];
                    // Any visible item that has not reached drawMode 3, the end of the grow ramp,
                    // keeps the scene in state 0 for this call.
                    if (item.visible && item.drawMode != 3)
                        return;
                }

                this.state = 1;
                // 触发动作
                onStateReady();
                // onStateReady runs before the pointer starts and before slicing is enabled.
                this.pointer.start();
                sliceField.stopped = false;
                break;
        }
    }

    /**
     * Hook for subclasses, run once when the scene reaches state 1; it is empty here.
     */
    protected void onStateReady(){}


    /**
     * 处理粒子中过期删除的水果
     */
    @Override
    public void onParticleRemoved(SpriteObject o) {
        // 如果是在退出过程中,判断水果是否全部移除
        if (state == 2) {
            // Only visible items with a still-active particle are counted. When the count reaches
            // zero the layer is sent, and state -1 stops later removals from sending it again.
            int n = items.length;
            int k = 0;
            for (int i = 0; i < n; i++) {
                CompositeSprite comp = items[i];
                if (comp.visible && comp.effect.active) {
                    k++;
                }
            }

            if (k == 0) {
                game.sendSimpleMessage(this.slicedLayer);
                this.state = -1;
            }
        }
    }

    /**
     * Flush events need no handling in this scene.
     */
    @Override
    public void onFlush(int type, float x, float y) {

    }

    /**
     * 如果粒子被处理则免去检测
     */
    @Override
    public boolean isHandled(SpriteObject o) {
        // Returns true only for a particle attached to an item flagged hidden, which makes the
        // slicer skip its hit test.
        int n = this.items.length;
        int k = 0;
        for (int i = 0; i < n; i++){
            CompositeSprite comp = this.items[i];
            if (comp.hidden && comp.effect == o){
                k = 1;
                break;
            }
        }
        return k != 0;
    }

    /**
     * 水果被切割后触发
     */
    @Override
    public void onSlice(SpriteObject o, CollisionData d) {
        // Only a sliced fruit whose render layer matches an item ends the scene. Its layer becomes
        // slicedLayer, and input stops so nothing further is cut.
        if (state == 1){
            // 启动水果切片
            o.delayTimer = 1.5f;
            // Splash and blade effects play for any particle sliced in state 1, even one that
            // belongs to no item.
            hitEffects.emit(o, d);
            impacts.spawnEffects(o, d);

            int l = o.renderLayer;
            int n = items.length;
            int k = -1;
            for (int i = 0; i < n; i++){
                CompositeSprite item = items[i];
                if (item.layer == l) {
                    k = i;
                    break;
                }
            }

            // Setting sliceField.stopped makes FruitSlicer end its current hit loop, so one pass
            // cannot cut a second item.
            if (k != -1){
                pointer.stop();
                this.slicedLayer = l;
                this.sliceField.stopped = true;
                syncItems();
                // 切换到退出状态
                state = 2;
            }
        }

    }

    /**
     * Second pass over items that draws their overlays, skipping drawMode 2 as render() does.
     */
    public void drawItems(GlRenderer ctx){
        int n = items.length;
        for (int i = 0; i < n; i++){
            CompositeSprite item = items[i];
            if (item.drawMode != 2)
                item.drawOverlay(ctx);
        }
    }

    /**
     * 做一些初始化工作
     */
    @Override
    public void update() {
        // Prepares a fresh entry. The pointer and slicer input stay off until checkStateTransition
        // enables them, and pause is cleared.
        pointer.stop();
        this.sliceField.stopped = true;
        this.sliceField.paused = false;

        // 设置感兴趣的切片事件的监听器
        // 粒子上的触摸事件
        this.fruitManager.setListener(this);
        // 切割上的触摸事件
        this.sliceField.setListener(this);
        this.hitEffects.clearAll();
        this.impacts.clearAll();
        clearItems();
    }

    @Override
    public void pause() {
        // Listeners are re-registered after the base pause, so this scene stays attached to the
        // shared systems.
        super.pause();
        this.fruitManager.setListener(this);
        this.sliceField.setListener(this);
    }

    @Override
    public void destroy() {
        // Teardown order: end the pointer cycle, detach the item particles, let the particle
        // system drop inactive particles, then leave the slicer enabled and unpaused.
        this.pointer.onCycleEnd();
        releaseItems();
        this.fruitManager.removeInactive();
        this.sliceField.stopped = false;
        this.sliceField.paused = false;
    }

    @Override
    public void render(GlRenderer ctx) {
        // Item bodies are drawn before the particles and item overlays after them, so each
        // particle is drawn between its item's body and its overlay.
        int n = this.items.length;

        for (int i = 0; i < n; i++){
            CompositeSprite item = this.items[i];
            if (item.drawMode != 2)
                item.draw(ctx);
        }

        this.hitEffects.draw(ctx);
        this.fruitManager.draw(ctx);
        this.drawItems(ctx);
        this.impacts.draw(ctx);
        this.sliceField.render(ctx);
        this.pointer.draw(ctx);
    }

    @Override
    public void load(GameController app) {
        // Advances the scene by app.getSpeed() time units: touch handling first, then item
        // animation, then the shared systems, then the state check.
        findTouchedItem();
        int n = items.length;
        float time = app.getSpeed();

        for (int i = 0; i < n; i++){
            CompositeSprite item = items[i];
            if (item.visible){
                switch (item.drawMode){
                    // Grow ramp: scale rises by accel per time unit and is clamped at speedScale,
                    // where drawMode becomes 3. With 0.2, 0.13 and a speed of 1 per call, scale is
                    // 0.98 after six calls and is clamped to 1 on the seventh. The particle scale
                    // follows the item's scale.
                    case 0: {// 加速运动中
                        float dp = item.scale + accel * time;
                        if (dp >= speedScale){
                            item.drawMode = 3;
                            item.scale = speedScale;
                        } else {
                            item.scale = dp;
                        }
                        item.effect.scale = item.scale;
                        break;
                    }
                    // Shrink ramp back to fruitSpeed, ending in drawMode 2, which render() and
                    // drawItems() skip. The particle's scale is not updated here.
                    case 1: { // 减速运动中
                        float dp = item.scale - accel * time;
                        if (dp > fruitSpeed) {
                            item.scale = dp;
                        } else {
                            item.drawMode = 2;
                            item.scale = fruitSpeed;
                        }
                        break;
                    }
                }

                // Keeps rotation near ±360 by adding or subtracting one turn; for example, 362
                // becomes 2.
                item.rotation += item.spin * time;
                if (item.rotation > 360f)
                    item.rotation -= 360f;
                if (item.rotation < -360f)
                    item.rotation += 360f;
            }
        }

        this.hitEffects.update(app);
        this.fruitManager.update(app);
        this.impacts.update(app);
        this.sliceField.update(app);
        // The state check runs after every system has advanced, so an item that finished growing
        // in this call can switch the scene to state 1 in the same call.
        this.checkStateTransition();
        this.pointer.update(app);
    }

}
