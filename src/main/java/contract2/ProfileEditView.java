/*
 * A BaseView told of a changed nickname String and of a completed profile save.
 */
package contract2;

import mvp.BaseView;

public interface ProfileEditView extends BaseView {
    void onNicknameChanged(String name);

    void onProfileSaved();
}
