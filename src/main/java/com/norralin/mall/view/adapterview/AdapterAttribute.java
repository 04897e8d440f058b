/*
 * Shows a product's specification groups as a list, with one row per group holding a title and a
 * wrapping set of value chips, and keeps each value's state consistent as the user taps. Most of
 * the state lives in static maps of GoodDetailFirstFragment, which must be filled before the
 * adapter is built: groupAttribute holds each value's state string, attributeIsSelected maps
 * selected value names to IDs, map maps each group's value names to IDs, and speValTreeList holds
 * strings of colon-separated value IDs. A tap toggles the value and clears other selections in its
 * group. It then recomputes which values in the other groups stay available and redraws the list
 * through notifyDataSetChanged. After changes the adapter broadcasts its group-to-selected-ID map
 * in an Intent so a receiver can refresh.
 */
package com.norralin.mall.view.adapterview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.mall.R;
import com.norralin.mall.model.GoodDetailBean;
import com.norralin.mall.model.SerializableMap;
import com.norralin.mall.view.activity.category.GoodDetailFirstFragment;
import com.norralin.mall.view.customview.MyViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdapterAttribute extends BaseAdapter {

    private Context mContext;
    /**
     * Group name to (value name to state string). The states the code tests are "sizeS selected"
     * (selected), "sizeNo" (unavailable) and "sizeS" (selectable). Any other value is drawn as
     * selectable. This is the same map object as the fragment's static at construction time, so
     * every put here also changes the fragment's data.
     */
    private Map<String, Map<String, String>> groupAttribute = null; //属性组
    /**
     * This is static, so each new adapter overwrites it; each adapter reads its own mGroupItems.
     */
    public static String[] str_group_items_ = null;
    /**
     * Group names in mpsjLists order. The row position in getView is an index into this array.
     */
    private String[] mGroupItems;
    private List<GoodDetailBean.MpsjList> mpsjLists;
    /**
     * Group name to the ID of its selected value, so each group holds at most one selection. This
     * map is the payload of every refresh broadcast.
     */
    private Map<String, String> hasSelectedAttributeId = null;

    /**
     * Group name to the IDs of its values, in mpsjLists order. It is the full candidate set used
     * when nothing in the clicked group is selected. If two groups share a spec name, the later
     * group's list replaces the earlier one.
     */
    private Map<String, ArrayList<String>> productIdMap = new LinkedHashMap<String, ArrayList<String>>();


    /**
     * Reads the fragment's statics, so they must be filled first. groupAttribute needs an entry
     * for every spec name, or the loop below throws a NullPointerException when it reads that
     * group's map.
     */
    public AdapterAttribute(Context context) {
        mContext = context;
        groupAttribute = GoodDetailFirstFragment.groupAttribute;
        mpsjLists = GoodDetailFirstFragment.mpsjLists;

        //属性名 (颜色 尺寸 ...)
        mGroupItems = new String[mpsjLists.size()];
        // The array is published before it is filled. Because this is the same array object,
        // readers still see the names once the loop below has run.
        str_group_items_ = mGroupItems;
        for (int i = 0; i < mpsjLists.size(); i++) {
            mGroupItems[i] = mpsjLists.get(i).getSpeName();
        }

        // 每一个属性组名称对应的属性集合 map
        for (int i = 0; i < mpsjLists.size(); i++) {
            //将每一个属性组对应的值存放到List中
            ArrayList<String> idList = new ArrayList<String>();
            for (int j = 0; j < mpsjLists.get(i).getMpsvjList().size(); j++) {
                idList.add(mpsjLists.get(i).getMpsvjList().get(j).getSpeValId());
            }
            //将属性名和其下的属性List放到map中
            productIdMap.put(mpsjLists.get(i).getSpeName(), idList);
        }

        //将属性从来的属性集合中删选出已经选中的并缓存
        hasSelectedAttributeId = new LinkedHashMap<String, String>();
        //对属性名遍历(颜色，尺寸,。。。)
        for (int i = 0; i < mGroupItems.length; i++) {
            Map<String, String> temMap = groupAttribute.get(mGroupItems[i]);
            for (Map.Entry<String, String> temBean : temMap.entrySet()) {
                // A value counts as selected only if it is marked selected and also has an ID in
                // attributeIsSelected. For example, a group "G" with {A: "sizeS selected"} and
                // attributeIsSelected {A: "11"} yields hasSelectedAttributeId {G: "11"}.
                if (temBean.getValue().equals("sizeS selected")) {
                    for (Map.Entry<String, String> m : GoodDetailFirstFragment.attributeIsSelected.entrySet()) {
                        if (temBean.getKey().equals(m.getKey())) {
                            hasSelectedAttributeId.put(mGroupItems[i], m.getValue());
                        }
                    }
                }
            }
        }

    }

    @Override
    public int getCount() {
        // One row per specification group. An empty mpsjLists gives an empty list.
        return mGroupItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mGroupItems[position];  // name
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Standard holder reuse. A new row is inflated only when there is no recycled view;
        // otherwise the cached title and container are taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_attribute, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.attributesGridView = (MyViewGroup) convertView.findViewById(R.id.view_wordwrap);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTextView.setText(mGroupItems[position]);


        /*****记载当前组对应的数据集合******/
        Map<String, String> temMap = groupAttribute.get(mGroupItems[position]);
        /******给标题（name）设置字体颜色******/
        for (Map.Entry<String, String> temBean : temMap.entrySet()) {
            // Scans the group's states to colour the title. It also re-puts the selected ID, so
            // the cache matches groupAttribute each time a row is drawn.
            if (temBean.getValue().equals("sizeS selected")) {
                for (Map.Entry<String, String> m : GoodDetailFirstFragment.attributeIsSelected.entrySet()) {
                    if (temBean.getKey().equals(m.getKey())) {
                        viewHolder.titleTextView.setTextColor(Color.parseColor("#ff4e00"));
                        hasSelectedAttributeId.put(mGroupItems[position], m.getValue());
                    }
                }
            } else if (temBean.getValue().equals("sizeNo") && !temMap.containsValue("sizeS selected")) {
                viewHolder.titleTextView.setTextColor(Color.parseColor("#8f8f8f"));
            }
        }

        /*****将map集合中的数据取出放入一个新建的list中,方便后续使用******/
        List<Tem> mList = packaging(temMap);

        /*******每次Gridview 刷新的时候首先将view清除，为了防止view重复添加*******/
        viewHolder.attributesGridView.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {

           /*******TextView 的编辑******/
            final TextView textview = new TextView(mContext);
            textview.setTextSize(12);
            textview.setTextColor(mContext.getResources().getColor(R.color.font_color_12));
            textview.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // These sizes are raw pixels and override the MATCH_PARENT values passed to the
            // constructor.
            layoutParams_txt.width = 90;
            layoutParams_txt.height = 50;
            textview.setLayoutParams(layoutParams_txt);

           /*******背景设置******/
            final Tem tem = mList.get(i);
            textview.setText(tem.getName());

            //选中
            if ("sizeS selected".equals(tem.getSelect())) {
                textview.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
                textview.setTextColor(Color.parseColor("#ffffff"));
                //未选中,不可选中
            } else if ("sizeNo".equals(tem.getSelect())) {
                textview.setBackgroundResource(R.drawable.button_cicle_corner_attribute);
                textview.setTextColor(Color.parseColor("#c9c9c9"));
                //未选中,可选中
            } else {
                textview.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
                textview.setTextColor(Color.parseColor("#313131"));
            }

            /******给每个属性值添加点击事件******/
            textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Visits every chip in the clicked row and matches the clicked one by text.
                    // This relies on value names being unique within a group, since every chip
                    // with the same text would be treated as clicked.
                    for (int i = 0; i < viewHolder.attributesGridView.getChildCount(); i++) {
                        TextView mclTextView = (TextView) viewHolder.attributesGridView.getChildAt(i);

                        //1、当前点击属性等于子view
                        if (textview.getText().toString().equals(mclTextView.getText().toString())) {
                            // 2.选择处理
                            selectedAttrNoEqualsTextView(textview.getText().toString(), mclTextView, position, viewHolder.titleTextView);

                            /**
                             *  找任意组中可选属性,置为可选状态,,若最后该组没有属性则滤除,其他状态为不可用
                             */
                            Map<String, List<String>> map = "sizeS selected".equals(groupAttribute.get(mGroupItems[position]).get(textview.getText().toString()))
                                    ? findCanSelectedAttr(mGroupItems[position],
                                    groupNameFindAttrId(mGroupItems[position], textview.getText().toString()), productIdMap)
                                    : new HashMap<String, List<String>>(productIdMap);
                            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                            }

                            /**
                             * 给未选中,可以选择状态,去掉没有的属性
                             */
                            findNotExitGroup(mGroupItems[position], map);

                        } else {
                            //3.其他属性的处理
                            selectedAttrEqualsTextView(mclTextView, textview.getText().toString(), position, viewHolder.titleTextView);
                        }
                    }
                }

            });

            // The chip is added after its listener is set, so every chip in the row can be
            // clicked.
            viewHolder.attributesGridView.addView(textview);  //添加每项属性值
        }
        return convertView;
    }


    /**
     * Caches the row's title and chip container so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView titleTextView;
        public MyViewGroup attributesGridView;
    }


    /**
     * Copies each name/state pair into a Tem in map iteration order. An empty group map gives an
     * empty list, so no chips are drawn.
     */
    private List<Tem> packaging(Map<String, String> temMap) {
        List<Tem> mList = new ArrayList<Tem>();
        /************将map集合中的数据取出放入一个新建的list中******/
        for (Map.Entry<String, String> m : temMap.entrySet()) {
            Tem tem = new Tem();
            tem.setName(m.getKey());
            tem.setSelect(m.getValue());
            mList.add(tem);
        }
        return mList;
    }

    /**
     * 未选中状态变为选中,选中处理
     *
     * @param clickAttribute
     * @param textView
     * @param groupPosition
     */
    private void selectedAttrNoEqualsTextView(String clickAttribute, TextView textView, int groupPosition, TextView titleTextView) {

        // Toggles the clicked value. A selected value becomes selectable and its caches are
        // dropped; otherwise it is marked selected and its ID is cached in attributeIsSelected and
        // hasSelectedAttributeId. The title is first reset to the muted colour, and getView
        // recolours it after the later notifyDataSetChanged. The method always ends with a refresh
        // broadcast.
        titleTextView.setTextColor(Color.parseColor("#8f8f8f"));
        // Entry values are replaced with put on existing keys while the entry set is iterated.
        // This changes no keys of the map being walked.
        if (clickAttribute.equals(textView.getText().toString())) {

            Map<String, String> attributeMap = groupAttribute.get(mGroupItems[groupPosition]);
            for (Map.Entry<String, String> attributeIteratorEntity : attributeMap.entrySet()) {

                //1.此组有属性是当前选择
                if (attributeIteratorEntity.getKey().equals(clickAttribute)) {

                    //1.1 当前选中的置为不选中
                    if (attributeIteratorEntity.getValue().equals("sizeS selected")) {

                        //1. 背景变为不选中状态
                        textView.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
                        textView.setTextColor(Color.parseColor("#313131"));

                        //2. 将此位置之前选中的置为可选,可选满足两个条件之一：1.不同组已选中2.与已选中组满足关系
                        attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");

                        //3.清除缓存中已选中数据
                        hasSelectedAttributeId.remove(mGroupItems[groupPosition]);
                        GoodDetailFirstFragment.attributeIsSelected.remove(attributeIteratorEntity.getKey());
                        // Skips the selection code below, so a tap on a selected value only clears
                        // it.
                        continue;
                    }


                    //3.1 当前点击的置为选中状态
                    textView.setBackgroundResource(R.drawable.button_cicle_corner_attribute_press);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    //2.1 将该点击属性置换为选中状态
                    attributeMap.put(attributeIteratorEntity.getKey(), "sizeS selected");

                    //2.2 将该点击属性的Id缓存到属性
                    for (int i = 0; i < mpsjLists.size(); i++) {
                        // Looks up the ID by display name across all groups, not just the clicked
                        // one. If a name appears in several groups, the last match overwrites the
                        // earlier ones.
                        GoodDetailBean.MpsjList mpsvjLists = mpsjLists.get(i);
                        List<GoodDetailBean.MpsjList.MpsvjList> mpsvjList = mpsvjLists.getMpsvjList();
                        for (int j = 0; j < mpsvjList.size(); j++) {
                            GoodDetailBean.MpsjList.MpsvjList mpsvjListBean = mpsvjList.get(j);
                            if (attributeIteratorEntity.getKey().equals(mpsvjListBean.getSpeValName())) {
                                //将选中值的属性Id缓存到map中
                                GoodDetailFirstFragment.attributeIsSelected.put(attributeIteratorEntity.getKey(),
                                        mpsvjListBean.getSpeValId());
                            }
                        }
                    }

                    //2.3 将集合属性循环置换,查找选中属性,并放入到已选中集合中
                    Iterator<Map.Entry<String, String>> attributeIsSelectedIterator = GoodDetailFirstFragment.attributeIsSelected.entrySet().iterator();
                    // Copies the ID just stored for this name into the group-keyed cache. If no
                    // matching name was found in mpsjLists, nothing is copied.
                    while (attributeIsSelectedIterator.hasNext()) {
                        Map.Entry<String, String> attr = attributeIsSelectedIterator.next();
                        if (attributeIteratorEntity.getKey().equals(attr.getKey())) {
                            hasSelectedAttributeId.put(mGroupItems[groupPosition], attr.getValue());
                        }
                    }
                }
            }
        } else {
            Map<String, String> attributeMap = groupAttribute.get(mGroupItems[groupPosition]); //group of collection
            for (Map.Entry<String, String> attributeIteratorEntity : attributeMap.entrySet()) {

                //1.该组中是否还有选中的
                if (!clickAttribute.equals(textView.getText().toString()) && attributeIteratorEntity.getValue().equals("sizeS selected")) {
                    //1. 背景变为不选中状态
                    textView.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
                    textView.setTextColor(Color.parseColor("#313131"));
                    //2. 将此位置之前选中的置为可选,可选满足两个条件之一：1.不同组已选中2.与已选中组满足关系
                    attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");

                    // 清除缓存中已选中数据
                    hasSelectedAttributeId.remove(mGroupItems[groupPosition]);
                    GoodDetailFirstFragment.attributeIsSelected.remove(attributeIteratorEntity.getKey());
                }
            }
        }

        // Sends the updated selection map even when nothing in the group matched.
        attrRefreshView();
    }

    /**
     * 同组中其他已选中属性变为未选中
     *
     * @param textView
     * @param component
     * @param groupPosition
     * @param titleTextView
     */
    private void selectedAttrEqualsTextView(TextView textView, String component, int groupPosition, TextView titleTextView) {

        // Called for each chip other than the clicked one. If that chip is selected, it goes back
        // to "sizeS" and its name leaves attributeIsSelected.
        if (!component.equals(textView.getText().toString())) {
            Map<String, String> attributeMap = groupAttribute.get(mGroupItems[groupPosition]);
            for (Map.Entry<String, String> attributeIteratorEntity : attributeMap.entrySet()) {

                //1.该属性不是点击属性,并且是该子view对应的已选中属性,置为未选中状态
                if (!attributeIteratorEntity.getKey().equals(component) &&
                                attributeIteratorEntity.getKey().equals(textView.getText().toString()) &&
                                attributeIteratorEntity.getValue().equals("sizeS selected")) {

                    //1. 背景变为不选中状态
                    textView.setBackgroundResource(R.drawable.button_cicle_corner_attribute_default);
                    textView.setTextColor(Color.parseColor("#313131"));

                    //2. 将此位置之前选中的置为可选,可选满足两个条件之一：1.不同组已选中2.与已选中组满足关系
                    attributeMap.put(attributeIteratorEntity.getKey(), "sizeS");

                    //3.清除缓存中已选中数据
                    if (!"sizeS selected".equals(attributeMap.get(component))) {
                        // The group's cache entry is removed only if the clicked value is not
                        // selected now. Otherwise the ID just stored for the new selection in this
                        // group would be wiped.
                        hasSelectedAttributeId.remove(mGroupItems[groupPosition]);
                    }
                    // Runs after the put above, so the value is selectable again and no longer has
                    // a cached ID.
                    GoodDetailFirstFragment.attributeIsSelected.remove(attributeIteratorEntity.getKey());
                }
            }
        }

        // Broadcasts on every call, including when this chip was not selected, so one tap can send
        // several broadcasts.
        attrRefreshView();
    }


    /**
     * 发送属性刷新广播
     */
    private void attrRefreshView() {

        // Any receiver registered for this action gets the group-to-ID selections under the
        // "serializableMap" key, wrapped in a SerializableMap.
        Intent broadIntent = new Intent("com.example.broadcasttest");
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(hasSelectedAttributeId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableMap", serializableMap);
        Log.i("dd", "hasSelectedAttributeId=" + hasSelectedAttributeId);
        broadIntent.putExtras(bundle);
        mContext.sendBroadcast(broadIntent);
    }


    /**
     * Holds one value chip's name and state string for getView. canSelected and attrId are only
     * read or written through their accessors here.
     */
    public class Tem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String select;
        private String canSelected;
        private String attrId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getCanSelected() {
            return canSelected;
        }

        public void setCanSelected(String canSelected) {
            this.canSelected = canSelected;
        }

        public String getAttrId() {
            return attrId;
        }

        public void setAttrId(String attrId) {
            this.attrId = attrId;
        }
    }


    private void findNotExitGroup(String clickGroupName, Map<String, List<String>> map) {
        // Re-rates every group against the allowed ID lists in map and then redraws. The clicked
        // group's unavailable values become selectable. In other groups, a value stays available
        // only if its ID appears in some list of map; otherwise it becomes "sizeNo" and loses any
        // selection.
        Map<String, Map<String, String>> testGroupAttribute = GoodDetailFirstFragment.groupAttribute;  //组
        Map<String, List<String>> test = map;

        //1.遍历测试组
        for (Iterator<Map.Entry<String, Map<String, String>>> testIterator = testGroupAttribute.entrySet().iterator();
             testIterator.hasNext(); ) {

            Map.Entry<String, Map<String, String>> entryTest = testIterator.next();

            //组下的属性名与属性Id的Map
            Map<String, String> atrribute = GoodDetailFirstFragment.map.get(entryTest.getKey());
            // The group's state map, edited in place. The put at the end of the loop stores this
            // same object back.
            Map<String, String> map2 = entryTest.getValue();

            //3.找出可状态改变的组
            Iterator iterator = map2.entrySet().iterator();
            // The clicked group is handled apart because its own values are never restricted by
            // its selection.
            if (!entryTest.getKey().equals(clickGroupName)) {
                //2.若该列表中找到属性,看该属性是什么状态,状态是可用则不变,不可用则转换状态
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    //4. entry.key属性名,value属性值
                    String s = atrribute.get(entry.getKey());
                    // Presence is tested against the ID lists of every group in the map, so an
                    // ID listed under any group counts. A null s counts as absent, but every
                    // value name here needs an entry in GoodDetailFirstFragment.map.
                    if (containsId(test, s)) {
                        //1.不可选状态改为可选状态
                        if (entry.getValue().equals("sizeNo")) {
                            map2.put(entry.getKey(), "sizeS");
                            //2.已选中状态保持不变
                        } else if (entry.getValue().equals("sizeS selected")) {
                            map2.put(entry.getKey(), "sizeS selected");
                            //3.可选状态保持不变
                        } else if (entry.getValue().equals("sizeS")) {
                            map2.put(entry.getKey(), "sizeS");
                        }
                        //4.可选状态改为不可选状态
                    } else {
                        //找出某组或某两组选中的Id,并去除选中状态
                        map2.put(entry.getKey(), "sizeNo");

                        //4.1 根据该属性,找出Id对应的组,并放置其为不可选,在另一个Map中
                        Iterator mapSet = hasSelectedAttributeId.entrySet().iterator();
                        //5.遍历匹配
                        while (mapSet.hasNext()) {
                            // Finds which group had this now-unavailable ID selected. That group's
                            // cache entry is dropped, the value is marked "sizeNo" in that group's
                            // map, and a refresh is broadcast.
                            Map.Entry<String, String> selectId = (Map.Entry<String, String>) mapSet.next();
                            //6.若找到该属性是选中状态，则置为不可选状态
                            if (selectId.getValue().equals(atrribute.get(entry.getKey()))) {
                                // Removing through the map while its iterator is open is only safe
                                // because of the break below. Calling next() again on a
                                // LinkedHashMap iterator after such a removal would throw
                                // ConcurrentModificationException.
                                hasSelectedAttributeId.remove(selectId.getKey());
                                Map<String, String> stringMap = groupAttribute.get(selectId.getKey());
                                stringMap.put(entry.getKey(), "sizeNo");
                                GoodDetailFirstFragment.attributeIsSelected.remove(entry.getKey());

                                //4.3 选中后发送广播,刷新其他属性
                                Intent broadIntent = new Intent("com.example.broadcasttest");
                                SerializableMap serializableMap = new SerializableMap();
                                serializableMap.setMap(hasSelectedAttributeId);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("serializableMap", serializableMap);
                                broadIntent.putExtras(bundle);
                                mContext.sendBroadcast(broadIntent);
                                // At most one cached selection per unavailable value is cleared.
                                break;
                            }
                        }
                    }
                }

                //1.点击组内状态不变
            } else {
                // Every value in the clicked group ends up selectable or selected, so the user can
                // always switch within that group.
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    //1.不可选状态改为可选状态
                    if (entry.getValue().equals("sizeNo")) {
                        map2.put(entry.getKey(), "sizeS");
                        //2.已选中状态保持不变
                    } else if (entry.getValue().equals("sizeS selected")) {
                        map2.put(entry.getKey(), "sizeS selected");
                        //3.可选状态保持不变
                    } else if (entry.getValue().equals("sizeS")) {
                        map2.put(entry.getKey(), "sizeS");
                    }
                }
            }
            // Stores the edited map back under the same key, so the key set being iterated is
            // unchanged.
            groupAttribute.put(entryTest.getKey(), map2);
        }

        // Triggers getView for every row, which rebuilds the chips and title colours from the
        // updated states.
        notifyDataSetChanged();
    }

    /**
     * @param groupName 属性组名称
     * @return 返回改属性组tem 与集合中其他非改组存在的交值 (关系)
     */
    private Map<String, List<String>> findCanSelectedAttr(String groupName, String selectId, Map<String, ArrayList<String>> map) {
        // Builds, for each group except the clicked one, the list of its IDs that appear in some
        // speValTree together with selectId. The clicked group has no key in the result.
        Map<String, List<String>> mapTest = new HashMap<String, List<String>>();
        Set set = map.entrySet();
        //2.遍历组Set集合
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<String>> ent = (Map.Entry<String, ArrayList<String>>) it.next();
            //跳过点击的组
            if (!ent.getKey().equals(groupName)) {

                ArrayList<String> attrGroup = ent.getValue();
                List<String> list = new ArrayList<String>();
                // The cost grows with IDs times trees, because each ID is checked against every
                // speValTree.
                for (int i = 0; i < attrGroup.size(); i++) {

                    //2.1找到不同组中属性的
                    for (int k = 0; k < GoodDetailFirstFragment.speValTreeList.size(); k++) {
                        // Both IDs are wrapped in colons, and so is the tree, so only whole tokens
                        // match.
                        String speValTree = GoodDetailFirstFragment.speValTreeList.get(k).getSpeValTree();
                        // A value qualifies when the same speValTree lists both its ID and selectId as
                        // whole IDs between colons. For example, if one tree contains IDs 11 and 21
                        // and another contains 11 and 22, clicking 11 gives {other group: [21, 22]}
                        // (the 1 inside 11 does not count). An ID is added once per matching tree,
                        // so duplicates are possible.
                        if ((":" + speValTree + ":").indexOf(":" + attrGroup.get(i) + ":") != -1 && (":" + speValTree + ":").indexOf(":" + selectId + ":") != -1) {
                            //2.2判断该属性是否存在改组中,存在便add至新的集合
                            if (groupNameFindAttrName(ent.getKey(), attrGroup.get(i)) != null) {
                                // An ID is added only if the fragment's map also lists it under
                                // this group. This also throws if that group is absent from the
                                // fragment's map.
                                list.add(attrGroup.get(i));
                            }
                        }
                    }
                }
                // A group whose IDs share no tree with the selection gets an empty list.
                mapTest.put(ent.getKey(), list);
            }
        }
        // Keys follow the iteration order of the passed map, but the result is a HashMap, so its
        // own order is unspecified.
        return mapTest;
    }

    /**
     * @param groupName
     * @param attrName
     * @return 返回属性的Id值
     */
    private String groupNameFindAttrId(String groupName, String attrName) {
        // Looks up a value's ID by its name inside one group. It throws if the group is missing
        // from the fragment's map.
        Map<String, Map<String, String>> map = GoodDetailFirstFragment.map;
        Set attrSet = map.get(groupName).entrySet();
        Iterator iterator = attrSet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> ent = (Map.Entry<String, String>) iterator.next();
            if (ent.getKey().equals(attrName)) {
                // Returns the first entry whose name equals attrName.
                return ent.getValue();
            }
        }
        // An unknown name gives null, which then becomes selectId in findCanSelectedAttr.
        return null;
    }

    /**
     * @param groupName
     * @param attrId
     * @return 返回属性的Name值
     */
    private String groupNameFindAttrName(String groupName, String attrId) {
        // Reverse lookup from ID to name within one group. If two names share an ID, the first one
        // in iteration order wins.
        Map<String, Map<String, String>> map = GoodDetailFirstFragment.map;
        Set attrSet = map.get(groupName).entrySet();
        Iterator iterator = attrSet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> ent = (Map.Entry<String, String>) iterator.next();
            if (ent.getValue().equals(attrId)) {
                return ent.getKey();
            }
        }
        // A null result makes findCanSelectedAttr skip the ID.
        return null;
    }

    /**
     * Searches every list in the map, so the group keys play no part in the check. An empty map
     * always gives false.
     */
    private boolean containsId(Map<String, List<String>> map, String id) {
        for (List<String> ids : map.values()) {
            // Compares with equals, so a null id matches only a list that contains null.
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }


}
