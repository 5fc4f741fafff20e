/*
 * Turns touch samples into a blade. addSlice queues timed points, and updateSlices ages them out,
 * builds up to five blade rectangles from the newest points and hit-tests every active fruit
 * particle against them. draw() turns the same queue into a tapered trail mesh. A hit puts the
 * particle into its cut animation and then hands it to the listener, which can also exempt
 * particles or stop input. Every queue access is locked on the queue, and spent points go back to
 * a pool.
 */
package unnamed;

import java.util.Iterator;
import java.util.Random;

/**
 * 显示水果切割效果
 * 管理切割的运动
 * 当拖动时创造刀锋
 * 水果的碰撞检测逻辑和应用切片到水果
 */
public class FruitSlicer extends Emitter {


    /**
     * isHandled lets the listener exempt particles from hit tests, onSlice fires after a hit is
     * applied, and onUpdate runs at the end of each update().
     */
    public static interface SliceListener{
        public boolean isHandled(SpriteObject o);
        public void onSlice(SpriteObject o, CollisionData data);
        public void onUpdate(GameController o);
    }

    /**
     * One of these textures is picked at random for the trail whenever no live point remains.
     */
    private static int[] bladeTextures;
    static {
        bladeTextures = new int[]{
                101, 102, 103, 104, 105, 106
        };
    }

    /**
     * Size of the record pool and of the fruits buffer that copyActive fills.
     */
    private final int capacity = 32;
    /**
     * Scratch quaternions handed to computeBounds on each bounds refresh.
     */
    private Quaternion boundsInput = new Quaternion();
    private Quaternion boundsOutput = new Quaternion();
    /**
     * Pool of slice records, at most 32 cached. Records leave the queue through recycle() in
     * removeExpired and clearSlices.
     */
    private ObjectPool<CollisionData> slicePool = new ObjectPool<CollisionData>(capacity) {
        // Factory the pool calls to make a new record.
        @Override
        protected CollisionData createObject() {
            return this.create();
        }

        protected CollisionData create() {
            return new CollisionData();
        }
    };
    private Circle sweepCircle = null;
    private Transform circleTransform = null;
    private CollisionChecker intersector = null;


    /**
     * 暂停游戏
     */
    public boolean paused = false;

    /**
     * 停止输入
     */
    public boolean stopped = false;

    /**
     * recentSlices is draw()'s copy of the queue, while testedSlices is updateSlices' copy, which
     * it shifts in place; the two never share a buffer.
     */
    private CollisionData[] recentSlices = null;
    private SpriteObject[] fruits = null;

    /**
     * 水果粒子管理程序
     */
    private ParticleSystem fruitManager = null;

    private TrailMeshBuilder renderer = null;

    /**
     * 监听器
     */
    private FruitSlicer.SliceListener listener = TrailRecorder.NO_OP;

    /**
     * Width of each blade rectangle and length of the trail tip; draw() also keeps the trail width
     * under half of it.
     */
    private float bladeLength = 12f;
    private Transform fruitTransform = null;
    private Random random = new Random();

    /**
     * Five rectangles, matching the five newest points at most that updateSlices builds blades
     * from.
     */
    private Rectangle[] bladeSegments = null;
    private Transform bladeHull = null;
    private CacheableQueue<CollisionData> sliceQueue = null;
    private MatrixStack rotator = null;
    private Polygon collisionHelper = null;
    private CollisionData[] testedSlices = null;

    public FruitSlicer(GameController app){
        super(app);
        fruitManager = app.pieceSpawner;
        bladeLength = 12f;
        // The queue holds up to 64 points, so both copy arrays below are also 64 long.
        // copySlices copies the whole queue into them, so a larger queue needs larger arrays.
        this.sliceQueue = new CacheableQueue<>(64);

        this.testedSlices = new CollisionData[64];
        this.recentSlices = new CollisionData[64];

        // 构建渲染水果切片所需要的网格
        this.renderer = new TrailMeshBuilder(103, 138);
        this.fruits = new SpriteObject[this.capacity];
        this.bladeHull = new Transform();
        this.fruitTransform = new Transform();
        this.circleTransform = new Transform();
        this.collisionHelper = new Polygon();
        this.sweepCircle = new Circle();
        this.bladeSegments = new Rectangle[5];


        for(int i = 0; i < 5; ++i) {
            this.bladeSegments[i] = new Rectangle();
        }

        Vector[] vec = new Vector[3];

        for(int i = 0; i < 3; ++i) {
            vec[i] = VectorPool.obtainUnpooled();
        }

        this.collisionHelper.setVertices(vec);
        this.intersector = new CollisionChecker();
        this.rotator = new MatrixStack();
    }

    /**
     * Order matters: the sprite is put into its sliced state before the listener sees it, which
     * scores the slice.
     */
    private void applySlice(SpriteObject fruit, CollisionData slice){
        initFruitSlice(fruit, slice);
        listener.onSlice(fruit, slice);
    }

    /**
     * 给出一个刀片的参数,将它转移到数组中
     * 需要注意的是: 该函数不构成刀片,仅仅是拷贝数据.
     * 刀片具体的组成在别的地方
     */
    private int copySlices(CollisionData[] out){
        // Locked because addSlice adds from the input side while the update and draw paths read.
        // The returned count equals the number of records copied.
        synchronized (sliceQueue) {
            int count = sliceQueue.size();
            sliceQueue.copyInto(out);
            return count;
        }
    }

    private void resetFruits(SpriteObject[] fruits, int count){
        // Validates the bounds of each of the first count fruits copied in this update.
        for (int i = 0; i < count; i++)
            fruits[i].bounds.validate();
    }

    private void pickRandomTexture(){
        // Uniform pick over bladeTextures.
        int i = random.nextInt(bladeTextures.length);
        renderer.setTextureId(bladeTextures[i]);
    }


    /**
     * 根据给定的刀盘数据来构建刀片
     */
    private void buildBlade(CollisionData data, Rectangle out){
        // The rectangle is bladeLength wide and as tall as the point's radius, anchored at its
        // bottom, then rotated by the point's angle and moved to its position. Its vertices and
        // centre are transformed in place. bladeHull is reset afterwards because it is later
        // passed as the blade's transform to the collision checks, and the vertices are already
        // placed. data.blade is set only once the shape is complete.
        data.blade = null;
        out.setSize(bladeLength, data.radius);
        out.computeBottomAnchoredVertices();
        bladeHull.reset();
        bladeHull.rotate(data.angle);
        bladeHull.translate(data.x, data.y);

        for (Vector v: out.getVertices())
            bladeHull.transformInPlace(v);

        bladeHull.transformInPlace(out.getCenter());
        bladeHull.reset();
        out.updateBounds();
        data.blade = out;
    }

    /**
     * 通过比较刀片的参数来决定给定的水果是否能切
     */
    private boolean canSlice(SpriteObject.Bounds bounds, CollisionData slice){
        // Axis-aligned box overlap; boxes that only touch on an edge do not count as overlapping.
        Rectangle bladeRect = slice.blade;
        return !(bladeRect.minX >= bounds.maxX) && !(bounds.minX >= bladeRect.maxX) && !(bladeRect.maxY <= bounds.minY) && !(bounds.maxY <= bladeRect.minY);
    }

    /**
     * 检测刀片摇摆和水果的相交
     */
    private boolean intersects(SpriteObject fruit, CollisionData slice){
        Rectangle bladeShape = slice.blade;
        // Cheap rejection first: if the blade's box misses the square of half-side size around the
        // fruit, the exact circle test is skipped.
        float x = fruit.getPosX();
        float y = fruit.getPosY();
        float radius = fruit.model.size;
        if ((bladeShape.minX >= x + radius) || (bladeShape.maxX <= x - radius)
                || (bladeShape.maxY <= y - radius) || (bladeShape.minY >= y + radius))
            return false;
        this.sweepCircle.translate(fruit.getPosX(), fruit.getPosY());
        this.sweepCircle.setRadius(radius);
        this.circleTransform.reset();
        return this.intersector.collides(this.sweepCircle, this.circleTransform, bladeShape, this.bladeHull);
    }

    /**
     * 初始化水果切片的动画
     */
    private void initFruitSlice(SpriteObject fruit, CollisionData slice){
        // The cut angle is stored in spawnDelay, which computeBladeRotation later receives as the
        // cut angle. With perp = angle + π/2, upx equals cos(angle) and upy equals -sin(angle).
        // For angle 0 that gives upx 1 and upy 0, so the axis becomes (0, -1.2, 1) before
        // normalising.
        fruit.startDying();
        fruit.spawnDelay = slice.angle;
        Quaternion axis = fruit.upAxis;
        double perp = slice.angle + Math.PI * 0.5;
        float upx = (float)Math.sin(perp);
        float upy = (float)Math.cos(perp);
        axis.x = upy;
        axis.y = upx;
        Quaternion.scale(axis, -1.2f);
        axis.z = 1.0;
        Quaternion.normalize(axis);

        float mult = fruit.getAngleSpeed() * 0.25f;
        float percent = Interpolator.project(fruit.rotationAxis, mult, axis, -3.5f, fruit.axisBack);
        // Both scales start at 0 and grow at the rates project returns for the back (-3.5) and
        // front (3.5) axes.
        fruit.setScaleY(0f);
        fruit.setScaleSpeedY(percent);
        percent = Interpolator.project(fruit.rotationAxis, mult, axis, 3.5f, fruit.axisFront);
        fruit.setScaleSpeedX(percent);
        fruit.setScaleX(0f);

        // 初始化基于切割角度的起始速度
        float speed = 3f + this.random.nextFloat() * 2f;
        float velX = upx * speed;
        float velY = - upy * speed;

        fruit.setSpeedX(velX);
        fruit.setSpeedY(velY);
        fruit.setOffsetX(velX * 1.0f);
        fruit.setOffsetY(velY * 1.0f);

        boolean mirrored = this.computeBladeRotation(fruit.rotationAxis, fruit.getAngle(), fruit.model.axis, fruit.spawnDelay, fruit.matrixD);
        fruit.copyMatrix();
        fruit.mirrored = mirrored;
        fruit.animatingScale = true;
    }

    /**
     * 计算给定的旋转轴和旋转角度的刀片片段旋转
     * 结果的旋转矩阵被存储在矩阵中
     */
    public boolean computeBladeRotation(Quaternion rotationAxis, float fruitAngle, Quaternion piece, float cutAngle, double[] matrix){
        // 将旋转应用于水果碎片的向量
        rotator.loadIdentity();
        // The piece's axis is first rotated by the fruit's current angle, in degrees, about its
        // rotation axis, then compared with the cut direction (cos cut, sin cut, 0).
        rotator.rotateDegrees(fruitAngle, rotationAxis);
        Quaternion transformedVector = this.rotator.transform(piece);

        // 获取水果碎片和新刀片水平定向的叉积
        Quaternion bladeVec = MathPool.instance.obtainVector(Math.cos(cutAngle), Math.sin(cutAngle), 0d);
        Quaternion crossProduct = transformedVector.cross(bladeVec);
        // A negative dot product marks the piece as mirrored, and the cross product is then
        // flipped so the correction turns the other way.
        boolean mirrored = false;
        if (transformedVector.dot(bladeVec) < 0d)
            mirrored = true;

        // 计算叉积的长度
        // 在水果碎片和切割角度对齐之后
        // 交叉产品的长度将很小,此时不再旋转
        double length = crossProduct.length();
        double minLength = 0.001;
        // Below 0.001 the vectors count as parallel, and the matrix holds only the fruit rotation.
        // Otherwise the extra turn is asin of the cross length, at most π/2. For example, piece
        // axis (0,1,0) with cut angle 0 gives cross (0,0,-1), length 1, a 90 degree turn. Each
        // branch returns every vector it took from MathPool.
        if (length < minLength) {
            Matrix4.copyTo(rotator.getCurrent(), matrix);
            MathPool.instance.releaseVector(transformedVector);
            MathPool.instance.releaseVector(crossProduct);
            MathPool.instance.releaseVector(bladeVec);
        }
        else {
            if (mirrored)
                Quaternion.scale(crossProduct, -1d);
            Quaternion axis = crossProduct.normalized();
            rotator.rotateRadians((float) Math.asin(length), axis);
            Matrix4.copyTo(rotator.getCurrent(), matrix);
            MathPool.instance.releaseVector(bladeVec);
            MathPool.instance.releaseVector(axis);
            MathPool.instance.releaseVector(transformedVector);
            MathPool.instance.releaseVector(crossProduct);
        }

        return mirrored;
    }

    /**
     * 移除队列中所有死了的切片
     */
    private void removeExpired(GameController app){
        // Drops the records that updateSlices marked inactive and returns them to the pool, locked
        // against addSlice.
        synchronized (sliceQueue){
            Iterator<CollisionData> iterator = sliceQueue.iterator();
            while (iterator.hasNext()){
                CollisionData data = iterator.next();
                if (!data.active){
                    iterator.remove();
                    data.recycle();
                }
            }
        }
    }



    public void draw(GlRenderer ctx) {
        // Width grows by radius·factor per point, with factor = 0.5·bladeLength / (10 + total
        // radius), so the total stays under half of bladeLength. Two points of radius 5 give len
        // 20, factor 0.3 and widths 1.5 then 3.0. The texture coordinate grows by radius /
        // defaultScale per point.
        int count = copySlices(this.recentSlices);
        if (count != 0){
            float textureFactor = 1f / FruitSpriteSheet.defaultScale;
            float len = 10f;
            for (int i = 0; i < count; i++)
                len += recentSlices[i].radius;
            float scaledLen = len * textureFactor;
            float factor = .5f * bladeLength / len;
            if (count == 1){
                this.renderer.reset();
                CollisionData sl = this.recentSlices[0];
                this.renderer.addSegment(sl.x, sl.y, sl.angle, sl.radius * factor, sl.radius, sl.radius * textureFactor);
            } else {
                this.renderer.reset();
                CollisionData curr = recentSlices[0];
                float currRad = curr.radius * factor;
                float currLen = curr.radius * textureFactor;
                this.renderer.addSegment(curr.x, curr.y, curr.angle, currRad, curr.radius, currLen);
                for (int i = 1; i < count; i++){
                    curr = recentSlices[i];
                    currRad += curr.radius * factor;
                    currLen += curr.radius * textureFactor;
                    this.renderer.extendSegment(curr.x, curr.y, curr.angle, currRad, currLen);
                }
            }

            // The trail ends with a tip point bladeLength beyond the last point, along (-sin, cos)
            // of that point's angle, textured at the full scaled length.
            CollisionData end = recentSlices[count - 1];
            float dz = end.angle;
            this.renderer.addPoint(end.x + bladeLength * -(float)Math.sin(dz), end.y + bladeLength * (float)Math.cos(dz), scaledLen);
            this.renderer.uploadBuffers();
            this.renderer.draw(ctx);
        }
    }

    public void render(GlRenderer ctx) {
        draw(ctx);
    }

    /**
     * 产生一个新的水果切片
     */
    public void addSlice(float x, float y, float radius, float velX, float velY, float angularVelocity, float theta){
        // Ignored while paused. The record comes from the pool and is stamped with the
        // controller's total time, which updateSlices compares with timeWindowNanos to age it out.
        if (!paused){
            synchronized (this.sliceQueue){
                CollisionData data = this.slicePool.obtain();
                data.x = x;
                data.y = y;
                data.velX = velX;
                data.velY = velY;
                data.angularVelocity = angularVelocity;
                data.radius = radius;
                data.angle = theta;
                data.active = true;
                // 记录水果产生的时间
                data.timestamp = controller.getTotalTime();
                sliceQueue.add(data);
            }
        }
    }

    public void onEnter() {

    }

    public void clearSlices(){
        // Marks every queued record inactive before recycling it, which empties the trail at once.
        synchronized (sliceQueue){
            Iterator<CollisionData> iterator = sliceQueue.iterator();
            while (iterator.hasNext()){
                CollisionData data = iterator.next();
                data.active = false;
                iterator.remove();
                data.recycle();
            }
        }
    }

    public void update(GameController app){
        // Hit testing marks old points inactive, removeExpired drops them in the same call, and
        // the listener hook runs last.
        updateSlices(app);
        removeExpired(app);
        listener.onUpdate(app);
    }

    public void updateSlices(GameController app){
        // Points are appended in time order, so the scan stops at the first one still inside the
        // time window. Every earlier point is marked inactive, and k ends on the last of them;
        // with 8 points whose first 3 are too old, k is 2.
        int n = copySlices(testedSlices);
        int floor = -1;
        long timestamp = app.getTotalTime();
        int k = -1;
        for (int i = 0; i < n; i++){
            CollisionData sl = this.testedSlices[i];
            if (timestamp - sl.timestamp <= GameConstants.timeWindowNanos){
                break;
            }
            sl.active = false;
            k = i;
        }

        // Active fruit particles are copied and their bounds validated even while input is
        // stopped.
        int m = this.fruitManager.copyActive(this.fruits);
        this.resetFruits(this.fruits, m);

        if (!this.stopped) {
            // Shifts the live points to the front; in the example, the 5 live points move to
            // indices 0-4 and n becomes 5.
            System.arraycopy(this.testedSlices, k + 1, this.testedSlices, 0, n - k - 1);
            n = n - k - 1;
            // With no live points a random blade texture is picked and no hit test runs.
            if (n == 0) {
                this.pickRandomTexture();
                return;
            }

            // floor limits the newest-first loops to five points at most. n = 8 gives floor 2
            // (indices 7 to 3), while any n up to 5 gives floor -1 and uses all points.
            int fiveBack = n - 6;
            if (fiveBack >= -1) {
                floor = fiveBack;
            }

            int segment = 0;

            for(int segCount = n - 1; segCount > floor; ++segment) {
                buildBlade(this.testedSlices[segCount], this.bladeSegments[segment]);
                --segCount;
            }

            // stopped is checked on every step because the listener's onSlice can set it, which
            // ends the pass after that hit.
            for(int f = 0; f < m && !this.stopped; ++f) {
                SpriteObject fruit = this.fruits[f];
                if (!this.listener.isHandled(fruit)) {
                    if (!fruit.dying) {
                        // Newest points are tried first, and the first hit wins. A solid fruit is
                        // tried with the circle test first, and a miss there still falls through
                        // to the box and hitTest checks.
                        for(int p = n - 1; p > floor && !this.stopped; --p) {
                            CollisionData slice = this.testedSlices[p];
                            if (fruit.model.solid && this.intersects(fruit, slice)) {
                                applySlice(fruit, slice);
                                break;
                            }

                            if (fruit.bounds.valid) {
                                fruit.computeBounds(rotator, boundsInput, boundsOutput);
                            }

                            if (canSlice(fruit.bounds, slice) && fruit.hitTest(intersector, fruitTransform, slice, this.bladeHull)) {
                                applySlice(fruit, slice);
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    public void setListener(FruitSlicer.SliceListener s){
        // A null listener becomes TrailRecorder.NO_OP, so the slicer never has to null-check
        // listener.
        if (s == null)
            this.listener = TrailRecorder.NO_OP;
        else
            this.listener = s;
    }

}
