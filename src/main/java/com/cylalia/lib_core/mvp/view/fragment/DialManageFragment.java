/*
 * Manages the watch's dial slots in three 3-column grids: main slots in add mode, normal slots in
 * edit mode with index and operation buttons, and dynamic slots in delete mode with operation
 * buttons. initData rebuilds the slot entries from the device layout saved in SPUtils. When no
 * layout is saved, it restores only the per-section counts. It then hands the entries to
 * DialManageActivity and asks the presenter for the face lists. onWatchFaceListLoaded matches each
 * slot's face number to a face in faceByPosition, a position-keyed map shared by all three
 * adapters, and marks the first free normal and dynamic slots on the activity. Install and
 * uninstall events update that map, the activity's entry list and the saved layout string
 * together.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.DialItemAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter;
import com.cylalia.lib_core.mvp.view.activity.DialManageActivity;
import com.cylalia.lib_core.mvp.view.activity.DialMarketCustomActivity;
import com.cylalia.lib_core.mvp.view.activity.DialThemeDialFaceListActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ThemeDialog;

import app.account.BluetoothStateHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import contract2.ListLoadView;
import contract2.StepView;

import res.IdRes;
import res.LayoutRes;

public class DialManageFragment extends BaseBluetoothDataFragment<StepView> implements ListLoadView {

    /**
     * Each section adapter gets its slot count plus an offset equal to the total slot count of the
     * sections before it: main at 0, normal after main, dynamic after main and normal.
     */
    private final DialItemAdapter mainAdapter = new DialItemAdapter();
    private final DialItemAdapter normalAdapter = new DialItemAdapter();
    private final DialItemAdapter dynamicAdapter = new DialItemAdapter();
    /**
     * These stay null until onWatchFaceListLoaded runs, and refreshDialData checks them before
     * use.
     */
    private List faceList;
    private List customFaceList;
    /**
     * Slot entries parsed from the saved layout, whose dataArray holds position, type code and
     * face number in that order; handed to DialManageActivity by setDials in initData.
     */
    private ArrayList entities = new ArrayList<>();
    /**
     * The layout string as last read or rewritten; updateDeviceData keeps it in step with the
     * stored copy.
     */
    private String deviceData;
    /**
     * The face shown at each slot position, keyed by position across all sections, not per
     * section.
     */
    private final SparseArray faceByPosition = new SparseArray<>();


    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_manage;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView mainRv = rootView.findViewById(IdRes.rv_dial_0);
        RecyclerView normalRv = rootView.findViewById(IdRes.rv_dial_1);
        RecyclerView dynamicRv = rootView.findViewById(IdRes.rv_dial_2);
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        normalRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        dynamicRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mainRv.setAdapter(mainAdapter);
        normalRv.setAdapter(normalAdapter);
        dynamicRv.setAdapter(dynamicAdapter);

        // Only the normal and dynamic grids show operation buttons, and bindListeners gives a
        // listener only to those two.
        mainAdapter.enterAddMode();
        normalAdapter.enterEditMode();
        normalAdapter.setShowIndex(true);
        normalAdapter.setShowOperation(true);
        dynamicAdapter.enterDeleteMode();
        dynamicAdapter.setShowOperation(true);

        bindListeners();

    }

    @Override
    protected StepView createPresenter() {
        return new DialfacePresenter(this);
    }

    @Override
    protected void initData() {
        BluetoothStateHolder.getInstance().getDeviceCommandSender().request8000Sub4();
        // Saved as "index_type_no" entries joined by '-'
        deviceData = (String) SPUtils.get(context, "dail", "dial_watch_device_data", "");
        boolean hasSavedDevice = !TextUtils.isEmpty(deviceData);
        if (hasSavedDevice) {
            faceByPosition.clear();
            entities.clear();
            // The split takes only a '-' that follows a digit, so a minus sign after '_' stays
            // with its number: "0_1_5-1_2_-1" gives "0_1_5" and "1_2_-1".
            String[] dataList = deviceData.split("(?<=\\d)-");
            int dailNum = 0;
            int normalDialNum = 0;
            int dynamicDialNum = 0;
            for (String s : dataList) {
                String[] sList = s.split("_");
                // Each entry needs three numeric parts; a malformed entry throws
                // NumberFormatException here.
                int index = Integer.parseInt(sList[0]);
                int type = Integer.parseInt(sList[1]);
                long no = Long.parseLong(sList[2]);
                DataEntity entity = new DataEntity(index, type, no);
                entities.add(entity);
                // Face numbers 0 and -1 get no placeholder, so fillNormalSlot and fillDynamicSlot
                // treat those positions as free; other numbers hold a placeholder until
                // refreshDialData finds the full face.
                if (no != 0L && no != -1L) {
                    faceByPosition.put(index, new WatchFaceData(index, no));
                }
                // Type code 1 counts as main and 3 as dynamic; every other code, custom 0 and
                // normal 2 included, counts as normal.
                if (type == 1) {
                    dailNum++;
                } else if (type == 3) {
                    dynamicDialNum++;
                } else {
                    normalDialNum++;
                }
            }
            // Example: type codes 1,1,2,0,2,3 give main 2 at offset 0, normal 3 at offset 2, and
            // dynamic 1 at offset 5.
            mainAdapter.setCounts(dailNum, 0);
            normalAdapter.setCounts(normalDialNum, dailNum);
            dynamicAdapter.setCounts(dynamicDialNum, dailNum + normalDialNum);
        } else {
            // Without a saved layout, no slot entries are built; only the "main-normal-dynamic"
            // counts written by saveTypeCounts are restored.
            String dialTypeNum = (String) SPUtils.get(context, "dail", "dial_type_num", "");
            if (!TextUtils.isEmpty(dialTypeNum)) {
                String[] nums = dialTypeNum.split("-");
                // A value without exactly three parts is ignored, which leaves every section at
                // whatever count it already had.
                if (nums.length == 3) {
                    mainAdapter.setCounts(Integer.parseInt(nums[0]), 0);
                    normalAdapter.setCounts(Integer.parseInt(nums[1]), Integer.parseInt(nums[0]));
                    dynamicAdapter.setCounts(Integer.parseInt(nums[2]), Integer.parseInt(nums[0]) + Integer.parseInt(nums[1]));
                }
            }
        }

        ((DialManageActivity) requireActivity()).setDials(entities);
        presenter.loadDialfaces();
    }

    /**
     * Keeps both lists so later refreshes can reuse them, then rebuilds the slot map.
     */
    @Override
    public void onWatchFaceListLoaded(List watchFaceDataList, List customizeWatchFaceList) {
        this.faceList = watchFaceDataList;
        this.customFaceList = customizeWatchFaceList;
        refreshDialData();
    }

    private void refreshDialData() {
        if (entities == null) {
            entities = new ArrayList();
        }

        // Counts come from the face list only when no section has any slots yet, meaning neither
        // saved source supplied counts. Faces are grouped by type string: "main", "dynamic", and
        // everything else as normal.
        if (mainAdapter.getEmptyItemCount() == 0
                && normalAdapter.getEmptyItemCount() == 0
                && dynamicAdapter.getEmptyItemCount() == 0) {

            if (faceList != null && faceList.size() > 0) {
                List<WatchFaceData> mainDialList = new ArrayList<>();
                List<WatchFaceData> normalDialList = new ArrayList<>();
                List<WatchFaceData> dynamicDialList = new ArrayList<>();

                for (WatchFaceData data : (List<WatchFaceData>) faceList) {
                    switch (data.getType()){
                        case "main":
                            mainDialList.add(data);
                            break;
                        case "dynamic":
                            dynamicDialList.add(data);
                            break;
                        default:
                            normalDialList.add(data);
                            break;
                    }
                }

                // The counts are applied and stored only when the stored value is missing,
                // malformed or differs from the grouped sizes; a matching stored value leaves the
                // adapters untouched here.
                String dialTypeNum = (String) SPUtils.get(context, "dail", "dial_type_num", "");
                if (!TextUtils.isEmpty(dialTypeNum)) {
                    String[] dialTypeNums = dialTypeNum.split("-");
                    if (dialTypeNums.length == 3) {
                        if (mainDialList.size() != Integer.parseInt(dialTypeNums[0])
                                || normalDialList.size() != Integer.parseInt(dialTypeNums[1])
                                || dynamicDialList.size() != Integer.parseInt(dialTypeNums[2])) {
                            saveTypeCounts(mainDialList, normalDialList, dynamicDialList);
                        }
                    } else {
                        saveTypeCounts(mainDialList, normalDialList, dynamicDialList);
                    }
                } else {
                    saveTypeCounts(mainDialList, normalDialList, dynamicDialList);
                }
            }
        }

        // First pass: each non-custom slot takes the first face in faceList with the same number.
        // Custom slots are left for the custom list. Every face number must parse as an int.
        if (faceList != null && faceList.size() > 0) {
            for (DataEntity entity : (ArrayList<DataEntity>) entities) {
                int pos_index = (int) entity.dataArray[0];
                int typeIndex = (int) entity.dataArray[1];
                long noLong = (long) entity.dataArray[2];

                String type = indexToType(typeIndex);
                for (WatchFaceData watchFaceData : (List<WatchFaceData>) faceList) {
                    if (!"custom".equals(type) && noLong == Integer.parseInt(watchFaceData.getNo())) {
                        faceByPosition.put(pos_index, watchFaceData);
                        break;
                    }
                }
            }
        }


        // This pass runs after the first one, so a number match here overwrites what the first
        // pass put at that position. A custom slot needs a face whose type is also "custom"; any
        // other slot takes any face with that number.
        if (customFaceList != null && customFaceList.size() > 0) {
            for (DataEntity entity : (ArrayList<DataEntity>) entities) {
                int pos_index = (int) entity.dataArray[0];
                int typeIndex = (int) entity.dataArray[1];
                long noLong = (long)entity.dataArray[2];

                String type = indexToType(typeIndex);
                for (WatchFaceData customEntity : (List<WatchFaceData>) customFaceList) {
                    if (noLong == Integer.parseInt(customEntity.getNo())) {
                        if ("custom".equals(type)) {
                            if (type.equals(customEntity.getType())) {
                                faceByPosition.put(pos_index, customEntity);
                                break;
                            }
                        } else {
                            faceByPosition.put(pos_index, customEntity);
                            break;
                        }
                    }
                }
            }

        }
        // Free slots are picked before the adapters receive the map, and the picks run on the
        // already-filled map.
        fillNormalSlot();
        fillDynamicSlot();
        mainAdapter.setWatchFaceMap(faceByPosition);
        normalAdapter.setWatchFaceMap(faceByPosition);
        dynamicAdapter.setWatchFaceMap(faceByPosition);

    }

    /**
     * A failed load leaves the counts and placeholders from initData as they are.
     */
    @Override
    public void onLoadFailed() {

    }

    /**
     * Maps a type name to the code stored in entries: custom 0, main 1, normal 2, dynamic 3;
     * unknown or null names give 2.
     */
    private int typeToIndex(String type) {
        int index = 2;
        if ("main".equals(type)) {
            index = 1;
        } else if ("custom".equals(type)) {
            index = 0;
        } else if ("dynamic".equals(type)) {
            index = 3;
        } else if ("normal".equals(type)) {
            index = 2;
        }
        return index;
    }

    /**
     * Reverse of typeToIndex; a code outside 0..3 gives an empty string, which refreshDialData
     * treats as non-custom.
     */
    private String indexToType(int index) {
        String type = "";
        if (index == 1) {
            type = "main";
        } else if (index == 0) {
            type = "custom";
        } else if (index == 3) {
            type = "dynamic";
        } else if (index == 2) {
            type = "normal";
        }

        return type;
    }

    /**
     * One listener serves both the normal and dynamic grids. Type 2 picks a face for the slot,
     * type 3 sends the slot position and face number to the device, and other types do nothing.
     */
    private void bindListeners() {
        DialItemAdapter.OperationListener listener = new DialItemAdapter.OperationListener() {
            @Override
            public void onOperationClick(WatchFaceData item, int position, int type) {
                switch (type) {
                    case 2:
                        // A position at or past the end of the normal section (its offset plus its
                        // count) is treated as dynamic and opens the face list. Example: main 2
                        // and normal 3 put the end at 5, so position 5 opens the list while
                        // position 3 shows the theme or custom dialog.
                        if (position >= (normalAdapter.getEmptyItemCount() + normalAdapter.getHeaderCount())) {
                            ((DialManageActivity) requireActivity()).setSelectedSubPosition(position);
                            DialThemeDialFaceListActivity.openDialFaceList(context, 3, position, entities);
                        } else {
                            ThemeDialog dialog = new ThemeDialog(requireActivity());
                            dialog.setListener(new ThemeDialog.ThemeDialogListener() {

                                @Override
                                public void onThemeSelected() {
                                    DialMarketCustomActivity.start(requireActivity(), position);
                                }

                                @Override
                                public void onCustomSelected() {
                                    ((DialManageActivity) requireActivity()).setSelectedPosition(position);
                                    ((DialManageActivity) requireActivity()).showFragment(1);
                                }
                            });
                            dialog.show();
                        }
                        break;

                    case 3:
                        // The face number must parse as an int, or this throws.
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().sendPairSmall(position, Integer.parseInt(item.getNo()));
                        break;

                }
            }
        };

        normalAdapter.setListener(listener);
        dynamicAdapter.setListener(listener);
    }

    /**
     * Marks the first normal position with no face as selected. Example: offset 2 and count 4
     * check positions 2..5; if 2 and 3 are filled it selects 4, and if all are filled it selects
     * the last, 5. With no normal slots nothing is selected.
     */
    private void fillNormalSlot() {
        int startIndex = normalAdapter.getHeaderCount();
        int emptyCount = normalAdapter.getEmptyItemCount();

        if (emptyCount > 0) {
            for (int i = 0; i < emptyCount; i++) {
                int index = startIndex + i;
                if (faceByPosition.indexOfKey(index) < 0) {
                    ((DialManageActivity) requireActivity()).setSelectedPosition(index);
                    return;
                }
            }
            ((DialManageActivity) requireActivity()).setSelectedPosition(
                    startIndex + emptyCount - 1
            );
        }
    }

    /**
     * Same search over the dynamic section, reported through setSelectedSubPosition instead.
     */
    private void fillDynamicSlot() {
        int startIndex = dynamicAdapter.getHeaderCount();
        int emptyCount = dynamicAdapter.getEmptyItemCount();

        if (emptyCount > 0) {
            for (int i = 0; i < emptyCount; i++) {
                int index = startIndex + i;
                if (faceByPosition.indexOfKey(index) < 0) {
                    ((DialManageActivity) requireActivity()).setSelectedSubPosition(index);
                    return;
                }
            }
            ((DialManageActivity) requireActivity()).setSelectedSubPosition(
                    startIndex + emptyCount - 1
            );
        }
    }


    /**
     * Applies the counts with each section's offset and stores them as "main-normal-dynamic", for
     * example "2-3-1", the format that initData and refreshDialData read back.
     */
    private void saveTypeCounts(List<WatchFaceData> main, List<WatchFaceData> normal, List<WatchFaceData> dynamic) {
        mainAdapter.setCounts(main.size(), 0);
        normalAdapter.setCounts(normal.size(), main.size());
        dynamicAdapter.setCounts(dynamic.size(), main.size() + normal.size());

        SPUtils.put(context, "dail", "dial_type_num",
                main.size() + "-" + normal.size() + "-" + dynamic.size());
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        if (event != null) {
            switch (event.getKey()) {
                // The event carries the removed slot entry. Its position decides which grid
                // redraws and refills, and the saved layout then records face number 0 there,
                // which initData treats as a free slot.
                case "receive_atk_dial_uninstall_succeed":
                    DataEntity entity = (DataEntity) event.getValue();
                    int index = (int) entity.dataArray[0];
                    faceByPosition.remove(index);
                    if (index < (normalAdapter.getEmptyItemCount() + normalAdapter.getHeaderCount())) {
                        normalAdapter.notifyDataSetChanged();
                        fillNormalSlot();
                    } else {
                        dynamicAdapter.notifyDataSetChanged();
                        fillDynamicSlot();
                    }
                    updateDeviceData((int) entity.dataArray[0], 0);
                    break;

                // The event carries the installed face. A new entry is appended to the activity's
                // list before updateDeviceData, which rewrites the first entry it finds at that
                // position.
                case "receive_atk_dial_install_succeed":
                    WatchFaceData data = (WatchFaceData) event.getValue();
                    int posIndex = (int) data.getPos_index();
                    faceByPosition.put(posIndex, data);
                    ((DialManageActivity) requireActivity()).getDials().add(new DataEntity(posIndex, typeToIndex(data.getType()), data.getNo()));
                    if (posIndex < (normalAdapter.getEmptyItemCount() + normalAdapter.getHeaderCount())) {
                        normalAdapter.notifyDataSetChanged();
                        fillNormalSlot();
                    } else {
                        dynamicAdapter.notifyDataSetChanged();
                        fillDynamicSlot();
                    }
                    int noIntValueReal = Integer.parseInt(data.getNo());
                    updateDeviceData(posIndex, noIntValueReal);

                    break;

            }
        }

    }

    /**
     * Sets the face number on the first entry in the activity's list at this position, then
     * rewrites that entry inside the saved layout. The lookarounds prevent partial matches, so
     * "1_2_5" is not found inside "11_2_55". Example: "0_1_7-1_2_12" with index 1 and no 0 becomes
     * "0_1_7-1_2_0".
     */
    private void updateDeviceData(int index, long no) {
        ArrayList<DataEntity> entities = ((DialManageActivity) requireActivity()).getDials();
        StringBuffer oldDevice = new StringBuffer();
        StringBuffer newDevice = new StringBuffer();
        for (DataEntity entity : entities) {
            if ((int) entity.dataArray[0] == index) {
                oldDevice.append((int) entity.dataArray[0]).append("_").append((int) entity.dataArray[1]).append("_").append((long) entity.dataArray[2]);
                entity.dataArray[2] = no;
                newDevice.append((int) entity.dataArray[0]).append("_").append((int) entity.dataArray[1]).append("_").append((long) entity.dataArray[2]);
                break;
            }
        }

        String oldData = oldDevice.toString();
        String newData = newDevice.toString();
        // Nothing is stored when there is no saved layout or no entry has this position.
        if (!TextUtils.isEmpty(deviceData) && !TextUtils.isEmpty(oldData) && !TextUtils.isEmpty(newData)) {
            deviceData = deviceData.replaceFirst("(?<![\\d_])" + Pattern.quote(oldData) + "(?![\\d_])", Matcher.quoteReplacement(newData));
            SPUtils.put(context, "dail", "dial_watch_device_data", deviceData);
        }
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
