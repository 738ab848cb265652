// Plain stand-in of Minecraft's Particle: position, motion, colour, age and lifetime of one client particle.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    /** Full-bright packed light (sky 15, block 15): the stand-in has no light engine. */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    /** xo, yo, zo: the position before the current tick */
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    /** x, y, z */
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    /** xd, yd, zd: motion per tick */
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** removed */
    protected boolean f_107220_;
    /** random */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** age */
    protected int f_107224_;
    /** lifetime */
    protected int f_107225_;
    /** gravity */
    protected float f_107226_;
    /** rCol, gCol, bCol, alpha */
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    /** friction */
    protected float f_172258_ = 0.98F;
    private AABB bb = new AABB(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    private float bbWidth = 0.6F;
    private float bbHeight = 1.8F;
    private boolean onGround;

    protected Particle(ClientLevel level, double x, double y, double z) {
        m_107250_(0.2F, 0.2F);
        m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
    }

    /** tick: ages the particle, applies gravity and friction, and moves it. */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        if (onGround) {
            f_107215_ *= 0.7F;
            f_107217_ *= 0.7F;
        }
    }

    /** render */
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** getLightColor */
    public int m_6355_(float partialTick) {
        return FULL_BRIGHT;
    }

    /** move: the stand-in has no block collision, so the particle moves the full distance. */
    public void m_6257_(double dx, double dy, double dz) {
        if (dx == 0.0 && dy == 0.0 && dz == 0.0) {
            return;
        }
        m_107259_(bb.m_82386_(dx, dy, dz));
        f_107212_ += dx;
        f_107213_ += dy;
        f_107214_ += dz;
        onGround = false;
    }

    /** setSize */
    protected void m_107250_(float width, float height) {
        if (width != bbWidth || height != bbHeight) {
            bbWidth = width;
            bbHeight = height;
            m_107264_(f_107212_, f_107213_, f_107214_);
        }
    }

    /** setPos: the bounding box is centred on x and z and rises from y. */
    public void m_107264_(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
        float half = bbWidth / 2.0F;
        m_107259_(new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half));
    }

    /** remove */
    public void m_107274_() {
        f_107220_ = true;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !f_107220_;
    }

    /** getBoundingBox */
    public AABB m_107277_() {
        return bb;
    }

    /** setBoundingBox */
    public void m_107259_(AABB box) {
        bb = box;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", Pos (" + f_107212_ + "," + f_107213_ + "," + f_107214_
                + "), RGBA (" + f_107227_ + "," + f_107228_ + "," + f_107229_ + "," + f_107230_ + "), Age " + f_107224_;
    }
}
