// Stand-in for the k3d engine's tween runner: animates node properties (x, y, alpha, scaleX/Y,
// rotationX/Y/Z) with the easing functions beside it. The renderer stand-in calls step() every frame;
// a tween ends exactly on its duration, sets the end values and calls its listener.
package animation.easing;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listeners.AnimationEndListener;
import sprite.BaseSprite;

public class Tween {
    private static final List<Tween> ACTIVE = new ArrayList<>();
    /** Asks the renderer for a frame; set by EngineCore, so a new tween starts moving at once. */
    public static Runnable frameRequest;

    public BaseSprite target;
    private final float duration;
    private float delay;
    private int ease;
    private boolean loop;
    private final List<TweenProperty> values = new ArrayList<>();
    private final boolean timer;
    private long startTime;
    private boolean started;
    private AnimationEndListener listener;

    private Tween(BaseSprite target, float duration, TweenProperty[] properties) {
        this.target = target;
        this.duration = duration;
        for (TweenProperty p : properties) {
            float value = p.endValue != 0 ? p.endValue : p.endIntValue;
            if (p.propertyName.equals("Ease")) {
                ease = p.endIntValue;
            } else if (p.propertyName.equals("delay")) {
                delay = value;
            } else if (p.propertyName.equals("loop")) {
                loop = value != 0;
            } else {
                p.endValue = value;
                values.add(p);
            }
        }
        timer = values.isEmpty();
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Starts a tween on the target. It takes over the properties it animates from the target's
     * running tweens; a tween left with none of its properties ends without calling its listener.
     */
    public static Tween to(BaseSprite target, float duration, TweenProperty... properties) {
        Tween tween = new Tween(target, duration, properties);
        synchronized (ACTIVE) {
            for (Iterator<Tween> it = ACTIVE.iterator(); it.hasNext(); ) {
                Tween other = it.next();
                if (other.target != target || other.timer) {
                    continue;
                }
                for (TweenProperty p : tween.values) {
                    other.values.removeIf(o -> o.propertyName.equals(p.propertyName));
                }
                if (other.values.isEmpty()) {
                    it.remove();
                }
            }
            ACTIVE.add(tween);
        }
        if (tween.delay == 0) {
            tween.begin();
        }
        if (frameRequest != null) {
            frameRequest.run();
        }
        return tween;
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void setEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void setOnComplete(AnimationEndListener listener) {
        this.listener = listener;
    }

    /** Ends every tween on the target where it stands, without calling listeners. */
    public static void stop(Object target) {
        synchronized (ACTIVE) {
            ACTIVE.removeIf(t -> t.target == target);
        }
    }

    public static void cancel(Object target) {
        stop(target);
    }

    /** Ends every tween, without calling listeners. */
    public static void stopAll() {
        synchronized (ACTIVE) {
            ACTIVE.clear();
        }
    }

    public static boolean isRunning() {
        synchronized (ACTIVE) {
            return !ACTIVE.isEmpty();
        }
    }

    private void begin() {
        started = true;
        for (TweenProperty p : values) {
            p.startValue = get(target, p.propertyName);
        }
    }

    /** Advances every tween to the given uptime (ms); finished ones are removed, then told. */
    public static void step(long now) {
        List<Tween> snapshot;
        synchronized (ACTIVE) {
            snapshot = new ArrayList<>(ACTIVE);
        }
        for (Tween tween : snapshot) {
            synchronized (ACTIVE) {
                if (!ACTIVE.contains(tween)) {
                    continue;
                }
            }
            float elapsed = (now - tween.startTime) / 1000f - tween.delay;
            if (elapsed < 0) {
                continue;
            }
            if (!tween.started) {
                tween.begin();
            }
            float time = Math.min(elapsed, tween.duration);
            for (TweenProperty p : new ArrayList<>(tween.values)) {
                float value = time >= tween.duration ? p.endValue
                        : ease(tween.ease, time, p.startValue, p.endValue - p.startValue, tween.duration);
                p.currentValue = value;
                set(tween.target, p.propertyName, value);
            }
            if (elapsed >= tween.duration) {
                if (tween.loop) {
                    // Starts over from the start values, for as long as nothing stops it.
                    tween.startTime = now;
                    tween.delay = 0;
                    for (TweenProperty p : tween.values) {
                        set(tween.target, p.propertyName, p.startValue);
                    }
                    continue;
                }
                synchronized (ACTIVE) {
                    ACTIVE.remove(tween);
                }
                if (tween.listener != null) {
                    tween.listener.onComplete();
                }
            }
        }
    }

    /** The ease codes the app uses; any other code moves linearly. */
    private static float ease(int code, float t, float b, float c, float d) {
        switch (code) {
            case 1:
                return QuadEase.easeOutQuad(t, b, c, d);
            case 3:
                return BackEase.easeOutBack(t, b, c, d);
            case 27:
                return CubicEase.easeOutCubic(t, b, c, d);
            default:
                return LinearEase.linear(t, b, c, d);
        }
    }

    private static float get(BaseSprite node, String name) {
        switch (name) {
            case "x": return node.getX();
            case "y": return node.getY();
            case "alpha": return node.alpha;
            case "scaleX": return node.scaleX;
            case "scaleY": return node.scaleY;
            case "rotationX": return node.rotationX;
            case "rotationY": return node.rotationY;
            case "rotationZ": return node.rotationZ;
            default: return 0f;
        }
    }

    private static void set(BaseSprite node, String name, float value) {
        switch (name) {
            case "x": node.setX(value); break;
            case "y": node.setY(value); break;
            case "alpha": node.alpha = value; break;
            case "scaleX": node.scaleX = value; break;
            case "scaleY": node.scaleY = value; break;
            case "rotationX": node.rotationX = value; break;
            case "rotationY": node.rotationY = value; break;
            case "rotationZ": node.rotationZ = value; break;
            default: break; // "progress" and the like only measure time
        }
    }
}
