// Plain stand-in of Minecraft's AABB: an immutable axis-aligned box holding only what the mod calls.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** The box of one block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** move(dx, dy, dz). */
    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    /** move(pos). */
    public AABB m_82338_(BlockPos pos) {
        return m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** inflate(d) on every side. */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** inflate(x, y, z). */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** intersects: the interiors overlap. */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** getCenter. */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2.0, (f_82289_ + f_82292_) / 2.0, (f_82290_ + f_82293_) / 2.0);
    }

    /** getXsize. */
    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    /** getYsize. */
    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    /** getZsize. */
    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    /**
     * clip(boxes, from, to, pos): the nearest hit of the segment on any of the boxes moved to pos,
     * or null when it meets none of them.
     */
    public static BlockHitResult m_82342_(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double best = Double.MAX_VALUE;
        int bestFace = -1;
        for (AABB box : boxes) {
            double[] hit = box.m_82338_(pos).entry(from, to);
            if (hit != null && hit[0] < best) {
                best = hit[0];
                bestFace = (int) hit[1];
            }
        }
        if (bestFace < 0) {
            return null;
        }
        return new BlockHitResult(lerp(from, to, best), Direction.m_122376_(bestFace), pos, false);
    }

    /** clip(from, to): where the segment enters this box, or empty when it misses it. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] hit = entry(from, to);
        return hit == null ? Optional.empty() : Optional.of(lerp(from, to, hit[0]));
    }

    private static Vec3 lerp(Vec3 from, Vec3 to, double s) {
        return new Vec3(from.f_82479_ + (to.f_82479_ - from.f_82479_) * s,
                from.f_82480_ + (to.f_82480_ - from.f_82480_) * s,
                from.f_82481_ + (to.f_82481_ - from.f_82481_) * s);
    }

    /**
     * Slab test of the segment from -> to: answers {fraction, face} where face is the 3D data value
     * of the entered side, or null when the segment misses the box. A start inside the box gives
     * fraction 0 and the side facing back along the segment.
     */
    private double[] entry(Vec3 from, Vec3 to) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        int face = -1;
        int dominant = 0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(d[axis]) > Math.abs(d[dominant])) {
                dominant = axis;
            }
            if (Math.abs(d[axis]) < 1.0E-12) {
                if (o[axis] < min[axis] || o[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            boolean positive = d[axis] > 0;
            double near = ((positive ? min[axis] : max[axis]) - o[axis]) / d[axis];
            double far = ((positive ? max[axis] : min[axis]) - o[axis]) / d[axis];
            if (near > enter) {
                enter = near;
                face = faceOf(axis, positive);
            }
            exit = Math.min(exit, far);
        }
        if (face < 0 || enter > exit || enter > 1.0 || exit < 0.0) {
            return null;
        }
        if (enter < 0.0) {
            return new double[] {0.0, faceOf(dominant, d[dominant] > 0)};
        }
        return new double[] {enter, face};
    }

    /** Moving along +axis enters through the side that faces -axis, and the other way round. */
    private static int faceOf(int axis, boolean positive) {
        return switch (axis) {
            case 0 -> positive ? 4 : 5;
            case 1 -> positive ? 0 : 1;
            default -> positive ? 2 : 3;
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AABB b)) {
            return false;
        }
        return b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
