/*
 * Immutable record of one frame's parameters: the constructor copies its arguments into public
 * final fields, so a built instance never changes and can be read directly without getters.
 */
package app.background;

/**
 * 帧参数
 */
public final class FrameParams {
    public final int index;
    public final FrameSettings settings;

    /**
     * Stored as given; nothing here checks that startFrame is not after endFrame.
     */
    public final int startFrame;
    public final int endFrame;


    /**
     * The only floating-point value among the fields.
     */
    public final float velocity;

    public final int offset;
    public final int height;

    public final int flags;

    public final int duration;

    public FrameParams(int index,
                       FrameSettings settings,
                       int startFrame,
                       int endFrame,
                       int ignoredFirst,
                       int ignoredSecond,
                       float velocity,
                       int offset,
                       int height,
                       int flags,
                       int duration) {
        this.index = index;
        this.settings = settings;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.velocity = velocity;
        this.offset = offset;
        this.height = height;
        this.flags = flags;
        this.duration = duration;
    }

}
