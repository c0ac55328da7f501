/*
 * Holds the data for a card that mixes a title with a list of image and text items, plus optional
 * "more" and feedback buttons and an alignment for the content. It is a plain bean: each field has
 * a getter and a setter, and no method checks or copies what it stores.
 */
package qualerix.entities.widget.card;

import java.util.List;

import qualerix.entities.widget.RKWidgetButton;
import qualerix.entities.widget.RKWidgetContentItem;

/**
 * 图文混排控件的实体
 */
public class RKWidgetMixedImgAndText {

    /**
     * The three GRAVITY constants are the alignment values this class defines. setGravity still
     * accepts any string, and gravity holds GRAVITY_LEFT until it is set.
     */
    public static final String GRAVITY_LEFT = "left";

    public static final String GRAVITY_RIGHT = "right";

    public static final String GRAVITY_CENTER = "center";

    /**
     * 显示的文字标题
     */
    private String title;

    /**
     * 内容，用于显示图片和文字
     */
    private List<RKWidgetContentItem> content;

    /**
     * "+"按钮相关的动作实体
     */
    private RKWidgetButton moreButton;

    /**
     * "反馈"按钮相关的动作实体，用于显示反馈按钮
     */
    private RKWidgetButton feedbackButton;

    /**
     * 内容显示的时候的对齐方式
     */
    private String gravity = GRAVITY_LEFT;

    public List<RKWidgetContentItem> getContent() {
        return content;
    }

    public RKWidgetButton getFeedbackButton() {
        return feedbackButton;
    }

    public String getGravity() {
        return gravity;
    }

    public RKWidgetButton getMoreButton() {
        return moreButton;
    }

    public String getTitle() {
        return title;
    }


    public void setContent(List<RKWidgetContentItem> content) {
        this.content = content;
    }

    public void setFeedbackButton(RKWidgetButton feedbackButton) {
        this.feedbackButton = feedbackButton;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public void setMoreButton(RKWidgetButton moreButton) {
        this.moreButton = moreButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
