/*
 * Decorator that passes on the child's Success or Failure unchanged and lets the post callback
 * decide the result for any other code.
 */
package com.lorlario.mvvdgr.tree.core.decorators;

import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.FuncTypes;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

public class PostChecker extends Wrapper {
    FuncTypes.RetCode post;
    public PostChecker(BehaviorComponent in, FuncTypes.RetCode post) {
        super(in);
        this.post = post;
    }
    @Override
    public ReturnCode behave(float dt) {
        // super.behave calls the child directly, so a child must be set.
        ReturnCode rc = super.behave(dt);
        switch (rc) {
            case Success:
            case Failure:
                return rc;
            // For example, a child still Running this tick is replaced by whatever post returns
            // for the same dt.
            default:
                return post.invoke(dt);
        }
    }
}
