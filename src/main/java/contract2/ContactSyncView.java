package contract2;

import com.cylalia.lib_core.bean.dao.ContactData;

import java.util.List;

public interface ContactSyncView extends BaseDataView {
    /** Loading the saved contacts gave none, or failed. */
    void onRequestContactDataEmpty();

    /** Saving the contacts gave nothing back, or failed. */
    void onSaveContactDataListFail();

    /** The saved contacts. */
    void onRequestContactDataSuccess(List<ContactData> list);

    /** The contacts just saved. */
    void setContactData(List<ContactData> list);
}
