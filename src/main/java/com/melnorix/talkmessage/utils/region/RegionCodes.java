/*
 * Maps between province and city list positions and the codes stored at those positions, in both
 * directions. buildCodeMap builds a fixed table on every call: 36 province entries and 36 city
 * lists kept in parallel, so the outer city index equals the province position. It reads one value
 * from the chosen province entry and one from the chosen city entry and returns both in a map
 * under "pvCode" and "ctCode". findPositions works the other way: from caller-supplied lists and
 * two names it finds matching positions and returns them under "pvPosition" and "ctPosition". The
 * methods share no state, and positions from findPositions pick the intended entries in
 * buildCodeMap only when the caller's lists follow the same order as that table.
 */
package com.melnorix.talkmessage.utils.region;

import app.util.collect.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and keeps no fields, so every call stands alone and no call order is
 * required. The province and city tables exist only inside buildCodeMap and are discarded when it
 * returns.
 */
public class RegionCodes {

    /**
     * 输入省份和城市的Position(下标)，返回省份Code和城市Code组成的Map
     */
    public static Map<String, String> buildCodeMap(int pvPosition, int ctPosition) {
        //创建省份实例列表
        ArrayList<RegionDetail> pvOptions1Items = new ArrayList<>();
        // Outer index is the province position and inner index is the city position within that
        // province, so this list must stay parallel to pvOptions1Items. Entry i here holds the
        // cities for the province added at position i above.
        ArrayList<ArrayList<RegionItem>> ctOptions2Items = new ArrayList<>();
        // Position 0 is a placeholder province with the all-zero-style code "00000". Every city
        // list also starts with a blank placeholder, so position 0 at either level means nothing
        // has been chosen. The int first argument of each entry equals its list index, but lookups
        // below use only ArrayList.get by position, never that int.
        pvOptions1Items.add(new RegionDetail(0, "请选择", "00000", ""));
        // Province codes are five characters: a two-character prefix followed by "000". Every city
        // code further down starts with the same two characters as its province's code, which lets
        // a reader match a city to its province by prefix.
        pvOptions1Items.add(new RegionDetail(1, "北京", "11000", ""));
        pvOptions1Items.add(new RegionDetail(2, "天津", "12000", ""));
        pvOptions1Items.add(new RegionDetail(3, "河北", "13000", ""));
        pvOptions1Items.add(new RegionDetail(4, "山西", "14000", ""));
        pvOptions1Items.add(new RegionDetail(5, "内蒙古", "15000", ""));
        pvOptions1Items.add(new RegionDetail(6, "辽宁", "21000", ""));
        pvOptions1Items.add(new RegionDetail(7, "吉林", "22000", ""));
        pvOptions1Items.add(new RegionDetail(8, "黑龙江", "23000", ""));
        pvOptions1Items.add(new RegionDetail(9, "上海", "31000", ""));
        pvOptions1Items.add(new RegionDetail(10, "江苏", "32000", ""));
        pvOptions1Items.add(new RegionDetail(11, "浙江", "33000", ""));
        pvOptions1Items.add(new RegionDetail(12, "安徽", "34000", ""));
        pvOptions1Items.add(new RegionDetail(13, "福建", "35000", ""));
        pvOptions1Items.add(new RegionDetail(14, "江西", "36000", ""));
        pvOptions1Items.add(new RegionDetail(15, "山东", "37000", ""));
        pvOptions1Items.add(new RegionDetail(16, "河南", "41000", ""));
        pvOptions1Items.add(new RegionDetail(17, "湖北", "42000", ""));
        pvOptions1Items.add(new RegionDetail(18, "湖南", "43000", ""));
        pvOptions1Items.add(new RegionDetail(19, "广东", "44000", ""));
        pvOptions1Items.add(new RegionDetail(20, "广西", "45000", ""));
        pvOptions1Items.add(new RegionDetail(21, "海南", "46000", ""));
        pvOptions1Items.add(new RegionDetail(22, "重庆", "50000", ""));
        pvOptions1Items.add(new RegionDetail(23, "四川", "51000", ""));
        pvOptions1Items.add(new RegionDetail(24, "贵州", "52000", ""));
        pvOptions1Items.add(new RegionDetail(25, "云南", "53000", ""));
        pvOptions1Items.add(new RegionDetail(26, "西藏", "54000", ""));
        pvOptions1Items.add(new RegionDetail(27, "陕西", "61000", ""));
        pvOptions1Items.add(new RegionDetail(28, "甘肃", "62000", ""));
        pvOptions1Items.add(new RegionDetail(29, "青海", "63000", ""));
        pvOptions1Items.add(new RegionDetail(30, "宁夏", "64000", ""));
        pvOptions1Items.add(new RegionDetail(31, "新疆", "65000", ""));
        pvOptions1Items.add(new RegionDetail(32, "台湾", "71000", ""));
        pvOptions1Items.add(new RegionDetail(33, "香港", "81000", ""));
        pvOptions1Items.add(new RegionDetail(34, "澳门", "82000", ""));
        // The last province entry, position 35, uses the letter prefix "hw" rather than digits, so
        // codes cannot all be treated as numbers. Valid province positions for buildCodeMap are
        // therefore 0 through 35.
        pvOptions1Items.add(new RegionDetail(35, "海外", "hw000", ""));
        //创建城市实例列表
        ArrayList<RegionItem> options2Items_00 = new ArrayList<>();
        // One city list per province position, with the numeric suffix equal to that position. The
        // suffix has no effect by itself; the order of the ctOptions2Items.add calls further down
        // decides which list belongs to which province.
        ArrayList<RegionItem> options2Items_01 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_02 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_03 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_04 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_05 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_06 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_07 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_08 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_09 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_10 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_11 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_12 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_13 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_14 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_15 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_16 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_17 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_18 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_19 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_20 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_21 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_22 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_23 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_24 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_25 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_26 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_27 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_28 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_29 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_30 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_31 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_32 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_33 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_34 = new ArrayList<>();
        ArrayList<RegionItem> options2Items_35 = new ArrayList<>();
        // The placeholder province owns only the blank entry. With pvPosition 0 the only valid
        // ctPosition is 0, and any larger value makes ArrayList.get throw
        // IndexOutOfBoundsException.
        options2Items_00.add(new RegionItem(0, "", ""));
        //北京
        options2Items_01.add(new RegionItem(0, "", ""));
        // Beijing's single city entry reuses the province code "11000" rather than a running
        // number. For pvPosition 1 this list has size 2, so ctPosition can only be 0 (blank) or 1.
        options2Items_01.add(new RegionItem(1, "11000", "北京"));
        //天津市
        options2Items_02.add(new RegionItem(0, "", ""));
        // Tianjin follows the same pattern as Beijing: one real entry whose code equals the
        // province code "12000".
        options2Items_02.add(new RegionItem(1, "12000", "天津"));
        //河北省
        options2Items_03.add(new RegionItem(0, "", ""));
        // From here on, city codes are the province prefix followed by a three-digit running
        // number that continues across provinces without gaps, from 003 here through 399 for the
        // last overseas entry. For example, 石家庄 gets "13003" and the first Shanxi city gets
        // "14014". A new city needs an unused number, and inserting one mid-list shifts the
        // positions of every city after it in that province.
        options2Items_03.add(new RegionItem(1, "13003", "石家庄"));
        options2Items_03.add(new RegionItem(2, "13004", "唐山"));
        options2Items_03.add(new RegionItem(3, "13005", "秦皇岛"));
        options2Items_03.add(new RegionItem(4, "13006", "邯郸"));
        options2Items_03.add(new RegionItem(5, "13007", "邢台"));
        options2Items_03.add(new RegionItem(6, "13008", "保定"));
        options2Items_03.add(new RegionItem(7, "13009", "张家口"));
        options2Items_03.add(new RegionItem(8, "13010", "承德"));
        options2Items_03.add(new RegionItem(9, "13011", "沧州"));
        options2Items_03.add(new RegionItem(10, "13012", "廊坊"));
        options2Items_03.add(new RegionItem(11, "13013", "衡水"));
        //山西省
        options2Items_04.add(new RegionItem(0, "", ""));
        // Numbering picks up at 014 right after Hebei's last code, 13013, confirming that the
        // running number is shared by all provinces.
        options2Items_04.add(new RegionItem(1, "14014", "太原"));
        options2Items_04.add(new RegionItem(2, "14015", "大同"));
        options2Items_04.add(new RegionItem(3, "14016", "阳泉"));
        options2Items_04.add(new RegionItem(4, "14017", "长治"));
        options2Items_04.add(new RegionItem(5, "14018", "晋城"));
        options2Items_04.add(new RegionItem(6, "14019", "朔州"));
        options2Items_04.add(new RegionItem(7, "14020", "忻州"));
        options2Items_04.add(new RegionItem(8, "14021", "吕梁"));
        options2Items_04.add(new RegionItem(9, "14022", "晋中"));
        options2Items_04.add(new RegionItem(10, "14023", "临汾"));
        options2Items_04.add(new RegionItem(11, "14024", "运城"));
        //内蒙古自治区
        options2Items_05.add(new RegionItem(0, "", ""));
        options2Items_05.add(new RegionItem(1, "15025", "呼和浩特"));
        options2Items_05.add(new RegionItem(2, "15026", "包头"));
        options2Items_05.add(new RegionItem(3, "15027", "乌海"));
        options2Items_05.add(new RegionItem(4, "15028", "赤峰"));
        options2Items_05.add(new RegionItem(5, "15029", "呼伦贝尔"));
        options2Items_05.add(new RegionItem(6, "15030", "兴安盟"));
        options2Items_05.add(new RegionItem(7, "15031", "通辽"));
        options2Items_05.add(new RegionItem(8, "15032", "鄂尔多斯"));
        options2Items_05.add(new RegionItem(9, "15033", "锡林郭勒盟"));
        options2Items_05.add(new RegionItem(10, "15034", "乌兰察布盟"));
        options2Items_05.add(new RegionItem(11, "15035", "巴彦淖尔盟"));
        options2Items_05.add(new RegionItem(12, "15036", "阿拉善盟"));
        //辽宁省
        options2Items_06.add(new RegionItem(0, "", ""));
        // Liaoning's cities run from 037 to 050. Its list has 15 entries including the blank one,
        // so ctPosition 0 through 14 is valid for pvPosition 6.
        options2Items_06.add(new RegionItem(1, "21037", "沈阳"));
        options2Items_06.add(new RegionItem(2, "21038", "大连"));
        options2Items_06.add(new RegionItem(3, "21039", "鞍山"));
        options2Items_06.add(new RegionItem(4, "21040", "抚顺"));
        options2Items_06.add(new RegionItem(5, "21041", "本溪"));
        options2Items_06.add(new RegionItem(6, "21042", "丹东"));
        options2Items_06.add(new RegionItem(7, "21043", "锦州"));
        options2Items_06.add(new RegionItem(8, "21044", "营口"));
        options2Items_06.add(new RegionItem(9, "21045", "阜新"));
        options2Items_06.add(new RegionItem(10, "21046", "辽阳"));
        options2Items_06.add(new RegionItem(11, "21047", "盘锦"));
        options2Items_06.add(new RegionItem(12, "21048", "铁岭"));
        options2Items_06.add(new RegionItem(13, "21049", "朝阳"));
        options2Items_06.add(new RegionItem(14, "21050", "葫芦岛"));
        //吉林省
        options2Items_07.add(new RegionItem(0, "", ""));
        options2Items_07.add(new RegionItem(1, "22051", "长春"));
        options2Items_07.add(new RegionItem(2, "22052", "吉林"));
        options2Items_07.add(new RegionItem(3, "22053", "四平"));
        options2Items_07.add(new RegionItem(4, "22054", "辽源"));
        options2Items_07.add(new RegionItem(5, "22055", "通化"));
        options2Items_07.add(new RegionItem(6, "22056", "白山"));
        options2Items_07.add(new RegionItem(7, "22057", "松原"));
        options2Items_07.add(new RegionItem(8, "22058", "白城"));
        options2Items_07.add(new RegionItem(9, "22059", "延边"));
        //黑龙江省
        options2Items_08.add(new RegionItem(0, "", ""));
        options2Items_08.add(new RegionItem(1, "23060", "哈尔滨"));
        options2Items_08.add(new RegionItem(2, "23061", "齐齐哈尔"));
        options2Items_08.add(new RegionItem(3, "23062", "鸡西"));
        options2Items_08.add(new RegionItem(4, "23063", "鹤岗"));
        options2Items_08.add(new RegionItem(5, "23064", "双鸭山"));
        options2Items_08.add(new RegionItem(6, "23065", "大庆"));
        options2Items_08.add(new RegionItem(7, "23066", "伊春"));
        options2Items_08.add(new RegionItem(8, "23067", "佳木斯"));
        options2Items_08.add(new RegionItem(9, "23068", "七台河"));
        options2Items_08.add(new RegionItem(10, "23069", "牡丹江"));
        options2Items_08.add(new RegionItem(11, "23070", "黑河"));
        options2Items_08.add(new RegionItem(12, "23071", "绥化"));
        options2Items_08.add(new RegionItem(13, "23072", "大兴安岭"));
        //上海
        options2Items_09.add(new RegionItem(0, "", ""));
        // Shanghai's single city code uses the running number ("31073") rather than repeating the
        // province code. A code that looks like a province code ("11000", "12000") therefore
        // appears as a city code only for positions 1 and 2.
        options2Items_09.add(new RegionItem(1, "31073", "上海"));
        //江苏省
        options2Items_10.add(new RegionItem(0, "", ""));
        options2Items_10.add(new RegionItem(1, "32074", "南京"));
        options2Items_10.add(new RegionItem(2, "32075", "无锡"));
        options2Items_10.add(new RegionItem(3, "32076", "徐州"));
        options2Items_10.add(new RegionItem(4, "32077", "常州"));
        options2Items_10.add(new RegionItem(5, "32078", "苏州"));
        options2Items_10.add(new RegionItem(6, "32079", "南通"));
        options2Items_10.add(new RegionItem(7, "32080", "连云港"));
        options2Items_10.add(new RegionItem(8, "32081", "淮安"));
        options2Items_10.add(new RegionItem(9, "32082", "盐城"));
        options2Items_10.add(new RegionItem(10, "32083", "扬州"));
        options2Items_10.add(new RegionItem(11, "32084", "镇江"));
        options2Items_10.add(new RegionItem(12, "32085", "泰州"));
        options2Items_10.add(new RegionItem(13, "32086", "宿迁"));
        //浙江省
        options2Items_11.add(new RegionItem(0, "", ""));
        options2Items_11.add(new RegionItem(1, "33087", "杭州"));
        options2Items_11.add(new RegionItem(2, "33088", "宁波"));
        options2Items_11.add(new RegionItem(3, "33089", "温州"));
        options2Items_11.add(new RegionItem(4, "33090", "嘉兴"));
        options2Items_11.add(new RegionItem(5, "33091", "湖州"));
        options2Items_11.add(new RegionItem(6, "33092", "绍兴"));
        options2Items_11.add(new RegionItem(7, "33093", "金华"));
        options2Items_11.add(new RegionItem(8, "33094", "衢州"));
        options2Items_11.add(new RegionItem(9, "33095", "舟山"));
        options2Items_11.add(new RegionItem(10, "33096", "台州"));
        options2Items_11.add(new RegionItem(11, "33097", "丽水"));
        //安徽省
        options2Items_12.add(new RegionItem(0, "", ""));
        // Anhui has 16 real cities plus the placeholder, so pvPosition 12 accepts ctPosition 0
        // through 16.
        options2Items_12.add(new RegionItem(1, "34098", "合肥"));
        options2Items_12.add(new RegionItem(2, "34099", "芜湖"));
        options2Items_12.add(new RegionItem(3, "34100", "蚌埠"));
        options2Items_12.add(new RegionItem(4, "34101", "淮南"));
        options2Items_12.add(new RegionItem(5, "34102", "马鞍山"));
        options2Items_12.add(new RegionItem(6, "34103", "淮北"));
        options2Items_12.add(new RegionItem(7, "34104", "铜陵"));
        options2Items_12.add(new RegionItem(8, "34105", "安庆"));
        options2Items_12.add(new RegionItem(9, "34106", "黄山"));
        options2Items_12.add(new RegionItem(10, "34107", "滁州"));
        options2Items_12.add(new RegionItem(11, "34108", "阜阳"));
        options2Items_12.add(new RegionItem(12, "34109", "宿州"));
        options2Items_12.add(new RegionItem(13, "34110", "六安"));
        options2Items_12.add(new RegionItem(14, "34111", "毫州"));
        options2Items_12.add(new RegionItem(15, "34112", "池州"));
        options2Items_12.add(new RegionItem(16, "34113", "宣城"));
        //福建省
        options2Items_13.add(new RegionItem(0, "", ""));
        options2Items_13.add(new RegionItem(1, "35114", "福州"));
        options2Items_13.add(new RegionItem(2, "35115", "厦门"));
        options2Items_13.add(new RegionItem(3, "35116", "莆田"));
        options2Items_13.add(new RegionItem(4, "35117", "三明"));
        options2Items_13.add(new RegionItem(5, "35118", "泉州"));
        options2Items_13.add(new RegionItem(6, "35119", "漳州"));
        options2Items_13.add(new RegionItem(7, "35120", "南平"));
        options2Items_13.add(new RegionItem(8, "35121", "龙岩"));
        options2Items_13.add(new RegionItem(9, "35122", "宁德"));
        //江西省
        options2Items_14.add(new RegionItem(0, "", ""));
        options2Items_14.add(new RegionItem(1, "36123", "南昌"));
        options2Items_14.add(new RegionItem(2, "36124", "景德"));
        options2Items_14.add(new RegionItem(3, "36125", "萍乡"));
        options2Items_14.add(new RegionItem(4, "36126", "九江"));
        options2Items_14.add(new RegionItem(5, "36127", "新余"));
        options2Items_14.add(new RegionItem(6, "36128", "鹰潭"));
        options2Items_14.add(new RegionItem(7, "36129", "赣州"));
        options2Items_14.add(new RegionItem(8, "36130", "吉安"));
        options2Items_14.add(new RegionItem(9, "36131", "宜春"));
        options2Items_14.add(new RegionItem(10, "36132", "抚州"));
        options2Items_14.add(new RegionItem(11, "36133", "上饶"));
        //山东省
        options2Items_15.add(new RegionItem(0, "", ""));
        options2Items_15.add(new RegionItem(1, "37134", "济南"));
        options2Items_15.add(new RegionItem(2, "37135", "青岛"));
        options2Items_15.add(new RegionItem(3, "37136", "淄博"));
        options2Items_15.add(new RegionItem(4, "37137", "枣庄"));
        options2Items_15.add(new RegionItem(5, "37138", "东营"));
        options2Items_15.add(new RegionItem(6, "37139", "烟台"));
        options2Items_15.add(new RegionItem(7, "37140", "潍坊"));
        options2Items_15.add(new RegionItem(8, "37141", "济宁"));
        options2Items_15.add(new RegionItem(9, "37142", "泰安"));
        options2Items_15.add(new RegionItem(10, "37143", "威海"));
        options2Items_15.add(new RegionItem(11, "37144", "日照"));
        options2Items_15.add(new RegionItem(12, "37145", "莱芜"));
        options2Items_15.add(new RegionItem(13, "37146", "临沂"));
        options2Items_15.add(new RegionItem(14, "37147", "德州"));
        options2Items_15.add(new RegionItem(15, "37148", "聊城"));
        options2Items_15.add(new RegionItem(16, "37149", "滨州"));
        options2Items_15.add(new RegionItem(17, "37150", "菏泽"));
        //河南省
        options2Items_16.add(new RegionItem(0, "", ""));
        options2Items_16.add(new RegionItem(1, "41151", "郑州"));
        options2Items_16.add(new RegionItem(2, "41152", "开封"));
        options2Items_16.add(new RegionItem(3, "41153", "洛阳"));
        options2Items_16.add(new RegionItem(4, "41154", "平顶山"));
        options2Items_16.add(new RegionItem(5, "41155", "安阳"));
        options2Items_16.add(new RegionItem(6, "41156", "鹤壁"));
        options2Items_16.add(new RegionItem(7, "41157", "新乡"));
        options2Items_16.add(new RegionItem(8, "41158", "焦作"));
        options2Items_16.add(new RegionItem(9, "41159", "濮阳"));
        options2Items_16.add(new RegionItem(10, "41160", "许昌"));
        options2Items_16.add(new RegionItem(11, "41161", "漯河"));
        options2Items_16.add(new RegionItem(12, "41162", "三门峡"));
        options2Items_16.add(new RegionItem(13, "41163", "南阳"));
        options2Items_16.add(new RegionItem(14, "41164", "商丘"));
        options2Items_16.add(new RegionItem(15, "41165", "信阳"));
        options2Items_16.add(new RegionItem(16, "41166", "周口"));
        options2Items_16.add(new RegionItem(17, "41167", "驻马店"));
        options2Items_16.add(new RegionItem(18, "41168", "济源"));
        //湖北省
        options2Items_17.add(new RegionItem(0, "", ""));
        options2Items_17.add(new RegionItem(1, "42169", "武汉"));
        options2Items_17.add(new RegionItem(2, "42170", "黄石"));
        options2Items_17.add(new RegionItem(3, "42171", "十堰"));
        options2Items_17.add(new RegionItem(4, "42172", "宜昌"));
        options2Items_17.add(new RegionItem(5, "42173", "襄阳"));
        options2Items_17.add(new RegionItem(6, "42174", "鄂州"));
        options2Items_17.add(new RegionItem(7, "42175", "荆门"));
        options2Items_17.add(new RegionItem(8, "42176", "孝感"));
        options2Items_17.add(new RegionItem(9, "42177", "荆州"));
        options2Items_17.add(new RegionItem(10, "42178", "黄冈"));
        options2Items_17.add(new RegionItem(11, "42179", "咸宁"));
        options2Items_17.add(new RegionItem(12, "42180", "随州"));
        options2Items_17.add(new RegionItem(13, "42181", "恩施"));
        options2Items_17.add(new RegionItem(14, "42182", "仙桃"));
        options2Items_17.add(new RegionItem(15, "42183", "潜江"));
        options2Items_17.add(new RegionItem(16, "42184", "天门"));
        options2Items_17.add(new RegionItem(17, "42185", "神农架"));
        //湖南省
        options2Items_18.add(new RegionItem(0, "", ""));
        options2Items_18.add(new RegionItem(1, "43186", "长沙"));
        options2Items_18.add(new RegionItem(2, "43187", "株洲"));
        options2Items_18.add(new RegionItem(3, "43188", "湘潭"));
        options2Items_18.add(new RegionItem(4, "43189", "衡阳"));
        options2Items_18.add(new RegionItem(5, "43190", "邵阳"));
        options2Items_18.add(new RegionItem(6, "43191", "岳阳"));
        options2Items_18.add(new RegionItem(7, "43192", "常德"));
        options2Items_18.add(new RegionItem(8, "43193", "张家界"));
        options2Items_18.add(new RegionItem(9, "43194", "益阳"));
        options2Items_18.add(new RegionItem(10, "43195", "郴州"));
        options2Items_18.add(new RegionItem(11, "43196", "永州"));
        options2Items_18.add(new RegionItem(12, "43197", "怀化"));
        options2Items_18.add(new RegionItem(13, "43198", "娄底"));
        options2Items_18.add(new RegionItem(14, "43199", "湘西"));
        //广东省
        options2Items_19.add(new RegionItem(0, "", ""));
        // Guangdong's list has the most real entries among the numeric provinces: 21 cities, 200
        // to 220. With the blank entry it has 22 positions, 0 through 21.
        options2Items_19.add(new RegionItem(1, "44200", "广州"));
        options2Items_19.add(new RegionItem(2, "44201", "韶关"));
        options2Items_19.add(new RegionItem(3, "44202", "深圳"));
        options2Items_19.add(new RegionItem(4, "44203", "珠海"));
        options2Items_19.add(new RegionItem(5, "44204", "汕头"));
        options2Items_19.add(new RegionItem(6, "44205", "佛山"));
        options2Items_19.add(new RegionItem(7, "44206", "江门"));
        options2Items_19.add(new RegionItem(8, "44207", "湛江"));
        options2Items_19.add(new RegionItem(9, "44208", "茂名"));
        options2Items_19.add(new RegionItem(10, "44209", "肇庆"));
        options2Items_19.add(new RegionItem(11, "44210", "惠州"));
        options2Items_19.add(new RegionItem(12, "44211", "梅州"));
        options2Items_19.add(new RegionItem(13, "44212", "汕尾"));
        options2Items_19.add(new RegionItem(14, "44213", "河源"));
        options2Items_19.add(new RegionItem(15, "44214", "阳江"));
        options2Items_19.add(new RegionItem(16, "44215", "清远"));
        options2Items_19.add(new RegionItem(17, "44216", "东莞"));
        options2Items_19.add(new RegionItem(18, "44217", "中山"));
        options2Items_19.add(new RegionItem(19, "44218", "潮州"));
        options2Items_19.add(new RegionItem(20, "44219", "揭阳"));
        options2Items_19.add(new RegionItem(21, "44220", "云浮"));
        //广西壮族自治区
        options2Items_20.add(new RegionItem(0, "", ""));
        options2Items_20.add(new RegionItem(1, "45221", "南宁"));
        options2Items_20.add(new RegionItem(2, "45222", "柳州"));
        options2Items_20.add(new RegionItem(3, "45223", "桂林"));
        options2Items_20.add(new RegionItem(4, "45224", "梧州"));
        options2Items_20.add(new RegionItem(5, "45225", "北海"));
        options2Items_20.add(new RegionItem(6, "45226", "防城港"));
        options2Items_20.add(new RegionItem(7, "45227", "钦州"));
        options2Items_20.add(new RegionItem(8, "45228", "贵港"));
        options2Items_20.add(new RegionItem(9, "45229", "玉林"));
        options2Items_20.add(new RegionItem(10, "45230", "百色"));
        options2Items_20.add(new RegionItem(11, "45231", "贺州"));
        options2Items_20.add(new RegionItem(12, "45232", "河池"));
        options2Items_20.add(new RegionItem(13, "45233", "来宾"));
        options2Items_20.add(new RegionItem(14, "45234", "崇左"));
        //海南省
        options2Items_21.add(new RegionItem(0, "", ""));
        options2Items_21.add(new RegionItem(1, "46235", "海口"));
        options2Items_21.add(new RegionItem(2, "46236", "三亚"));
        options2Items_21.add(new RegionItem(3, "46237", "三沙"));
        options2Items_21.add(new RegionItem(4, "46238", "儋州"));
        //重庆
        options2Items_22.add(new RegionItem(0, "", ""));
        // Chongqing, like Shanghai, has one entry with a running-number code, 239, between
        // Hainan's 238 and Sichuan's 240.
        options2Items_22.add(new RegionItem(1, "50239", "重庆"));
        //四川省
        options2Items_23.add(new RegionItem(0, "", ""));
        options2Items_23.add(new RegionItem(1, "51240", "成都"));
        options2Items_23.add(new RegionItem(2, "51241", "自贡"));
        options2Items_23.add(new RegionItem(3, "51242", "攀枝花"));
        options2Items_23.add(new RegionItem(4, "51243", "泸州"));
        options2Items_23.add(new RegionItem(5, "51244", "德阳"));
        options2Items_23.add(new RegionItem(6, "51245", "绵阳"));
        options2Items_23.add(new RegionItem(7, "51246", "广元"));
        options2Items_23.add(new RegionItem(8, "51247", "遂宁"));
        options2Items_23.add(new RegionItem(9, "51248", "内江"));
        options2Items_23.add(new RegionItem(10, "51249", "乐山"));
        options2Items_23.add(new RegionItem(11, "51250", "南充"));
        options2Items_23.add(new RegionItem(12, "51251", "眉山"));
        options2Items_23.add(new RegionItem(13, "51252", "宜宾"));
        options2Items_23.add(new RegionItem(14, "51253", "广安"));
        options2Items_23.add(new RegionItem(15, "51254", "达川"));
        options2Items_23.add(new RegionItem(16, "51255", "雅安"));
        options2Items_23.add(new RegionItem(17, "51256", "巴中"));
        options2Items_23.add(new RegionItem(18, "51257", "资阳"));
        options2Items_23.add(new RegionItem(19, "51258", "阿坝"));
        options2Items_23.add(new RegionItem(20, "51259", "甘孜"));
        options2Items_23.add(new RegionItem(21, "51260", "凉山"));
        //贵州省
        options2Items_24.add(new RegionItem(0, "", ""));
        options2Items_24.add(new RegionItem(1, "52261", "贵阳"));
        options2Items_24.add(new RegionItem(2, "52262", "六盘水"));
        options2Items_24.add(new RegionItem(3, "52263", "遵义"));
        options2Items_24.add(new RegionItem(4, "52264", "安顺"));
        options2Items_24.add(new RegionItem(5, "52265", "毕节"));
        options2Items_24.add(new RegionItem(6, "52266", "铜仁"));
        options2Items_24.add(new RegionItem(7, "52267", "黔西南"));
        options2Items_24.add(new RegionItem(8, "52268", "黔东南"));
        options2Items_24.add(new RegionItem(9, "52269", "黔南"));
        //云南省
        options2Items_25.add(new RegionItem(0, "", ""));
        options2Items_25.add(new RegionItem(1, "53270", "昆明"));
        options2Items_25.add(new RegionItem(2, "53271", "曲靖"));
        options2Items_25.add(new RegionItem(3, "53272", "玉溪"));
        options2Items_25.add(new RegionItem(4, "53273", "保山"));
        options2Items_25.add(new RegionItem(5, "53274", "昭通"));
        options2Items_25.add(new RegionItem(6, "53275", "丽江"));
        options2Items_25.add(new RegionItem(7, "53276", "普洱"));
        options2Items_25.add(new RegionItem(8, "53277", "临沧"));
        options2Items_25.add(new RegionItem(9, "53278", "楚雄"));
        options2Items_25.add(new RegionItem(10, "53279", "红河"));
        options2Items_25.add(new RegionItem(11, "53280", "文山"));
        options2Items_25.add(new RegionItem(12, "53281", "西双版纳"));
        options2Items_25.add(new RegionItem(13, "53282", "大理"));
        options2Items_25.add(new RegionItem(14, "53283", "德宏"));
        options2Items_25.add(new RegionItem(15, "53284", "怒江"));
        options2Items_25.add(new RegionItem(16, "53285", "迪庆"));
        //西藏自治区
        options2Items_26.add(new RegionItem(0, "", ""));
        options2Items_26.add(new RegionItem(1, "54286", "拉萨"));
        options2Items_26.add(new RegionItem(2, "54287", "昌都"));
        options2Items_26.add(new RegionItem(3, "54288", "山南"));
        options2Items_26.add(new RegionItem(4, "54289", "日喀则"));
        options2Items_26.add(new RegionItem(5, "54290", "那曲"));
        options2Items_26.add(new RegionItem(6, "54291", "阿里"));
        options2Items_26.add(new RegionItem(7, "54292", "林芝"));
        //陕西省
        options2Items_27.add(new RegionItem(0, "", ""));
        options2Items_27.add(new RegionItem(1, "61293", "西安"));
        options2Items_27.add(new RegionItem(2, "61294", "铜川"));
        options2Items_27.add(new RegionItem(3, "61295", "宝鸡"));
        options2Items_27.add(new RegionItem(4, "61296", "咸阳"));
        options2Items_27.add(new RegionItem(5, "61297", "渭南"));
        options2Items_27.add(new RegionItem(6, "61298", "延安"));
        options2Items_27.add(new RegionItem(7, "61299", "汉中"));
        options2Items_27.add(new RegionItem(8, "61300", "安康"));
        options2Items_27.add(new RegionItem(9, "61301", "商洛"));
        options2Items_27.add(new RegionItem(10, "61302", "榆林"));
        //甘肃省
        options2Items_28.add(new RegionItem(0, "", ""));
        options2Items_28.add(new RegionItem(1, "62303", "兰州"));
        options2Items_28.add(new RegionItem(2, "62304", "嘉峪关"));
        options2Items_28.add(new RegionItem(3, "62305", "金昌"));
        options2Items_28.add(new RegionItem(4, "62306", "白银"));
        options2Items_28.add(new RegionItem(5, "62307", "天水"));
        options2Items_28.add(new RegionItem(6, "62308", "武威"));
        options2Items_28.add(new RegionItem(7, "62309", "张掖"));
        options2Items_28.add(new RegionItem(8, "62310", "平凉"));
        options2Items_28.add(new RegionItem(9, "62311", "酒泉"));
        options2Items_28.add(new RegionItem(10, "62312", "庆阳"));
        options2Items_28.add(new RegionItem(11, "62313", "定西"));
        options2Items_28.add(new RegionItem(12, "62314", "陇南"));
        options2Items_28.add(new RegionItem(13, "62315", "临夏"));
        options2Items_28.add(new RegionItem(14, "62316", "甘南"));
        //青海省
        options2Items_29.add(new RegionItem(0, "", ""));
        options2Items_29.add(new RegionItem(1, "63317", "西宁"));
        options2Items_29.add(new RegionItem(2, "63318", "海东"));
        options2Items_29.add(new RegionItem(3, "63319", "海北"));
        options2Items_29.add(new RegionItem(4, "63320", "黄南"));
        options2Items_29.add(new RegionItem(5, "63321", "海南"));
        options2Items_29.add(new RegionItem(6, "63322", "果洛"));
        options2Items_29.add(new RegionItem(7, "63323", "玉树"));
        options2Items_29.add(new RegionItem(8, "63324", "海西"));
        //宁夏回族自治区
        options2Items_30.add(new RegionItem(0, "", ""));
        options2Items_30.add(new RegionItem(1, "64325", "银川"));
        options2Items_30.add(new RegionItem(2, "64326", "石嘴山"));
        options2Items_30.add(new RegionItem(3, "64327", "吴忠"));
        options2Items_30.add(new RegionItem(4, "64328", "固原"));
        options2Items_30.add(new RegionItem(5, "64329", "中卫"));
        //新疆自治区
        options2Items_31.add(new RegionItem(0, "", ""));
        options2Items_31.add(new RegionItem(1, "65330", "乌鲁木齐"));
        options2Items_31.add(new RegionItem(2, "65331", "克拉玛依"));
        options2Items_31.add(new RegionItem(3, "65332", "吐鲁番"));
        options2Items_31.add(new RegionItem(4, "65333", "哈密"));
        options2Items_31.add(new RegionItem(5, "65334", "昌吉"));
        options2Items_31.add(new RegionItem(6, "65335", "博尔塔拉"));
        options2Items_31.add(new RegionItem(7, "65336", "巴音郭楞"));
        options2Items_31.add(new RegionItem(8, "65337", "阿克苏"));
        options2Items_31.add(new RegionItem(9, "65338", "克孜勒苏柯尔克孜"));
        options2Items_31.add(new RegionItem(10, "65339", "喀什"));
        options2Items_31.add(new RegionItem(11, "65340", "和田"));
        options2Items_31.add(new RegionItem(12, "65341", "伊犁哈萨克"));
        options2Items_31.add(new RegionItem(13, "65342", "塔城"));
        options2Items_31.add(new RegionItem(14, "65343", "阿勒泰"));
        options2Items_31.add(new RegionItem(15, "65344", "石河子"));
        options2Items_31.add(new RegionItem(16, "65345", "阿拉尔"));
        options2Items_31.add(new RegionItem(17, "65346", "图木舒克"));
        options2Items_31.add(new RegionItem(18, "65347", "五家渠"));
        //台湾省
        options2Items_32.add(new RegionItem(0, "", ""));
        // Taiwan's 17 city codes run from 348 to 364 under the prefix "71".
        options2Items_32.add(new RegionItem(1, "71348", "台北"));
        options2Items_32.add(new RegionItem(2, "71349", "高雄"));
        options2Items_32.add(new RegionItem(3, "71350", "基隆"));
        options2Items_32.add(new RegionItem(4, "71351", "台中"));
        options2Items_32.add(new RegionItem(5, "71352", "台南"));
        options2Items_32.add(new RegionItem(6, "71353", "新竹"));
        options2Items_32.add(new RegionItem(7, "71354", "嘉义"));
        options2Items_32.add(new RegionItem(8, "71355", "宜兰"));
        options2Items_32.add(new RegionItem(9, "71356", "桃园"));
        options2Items_32.add(new RegionItem(10, "71357", "苗栗"));
        options2Items_32.add(new RegionItem(11, "71358", "彰化"));
        options2Items_32.add(new RegionItem(12, "71359", "南投"));
        options2Items_32.add(new RegionItem(13, "71360", "云林"));
        options2Items_32.add(new RegionItem(14, "71361", "屏东"));
        options2Items_32.add(new RegionItem(15, "71362", "台东"));
        options2Items_32.add(new RegionItem(16, "71363", "花莲"));
        options2Items_32.add(new RegionItem(17, "71364", "澎湖"));
        //香港
        options2Items_33.add(new RegionItem(0, "", ""));
        // Hong Kong and Macau each have a single entry, with running numbers 365 and 366.
        options2Items_33.add(new RegionItem(1, "81365", "香港"));
        //澳门
        options2Items_34.add(new RegionItem(0, "", ""));
        options2Items_34.add(new RegionItem(1, "82366", "澳门"));
        //hw:海外
        options2Items_35.add(new RegionItem(0, "", ""));
        // Overseas entries keep the "hw" prefix and continue the running number from 367. The list
        // mixes individual countries with broader areas, such as "北欧" and the continent groupings
        // at its end.
        options2Items_35.add(new RegionItem(1, "hw367", "美国"));
        options2Items_35.add(new RegionItem(2, "hw368", "加拿大"));
        options2Items_35.add(new RegionItem(3, "hw369", "澳大利亚"));
        options2Items_35.add(new RegionItem(4, "hw370", "英国"));
        options2Items_35.add(new RegionItem(5, "hw371", "法国"));
        options2Items_35.add(new RegionItem(6, "hw372", "德国"));
        options2Items_35.add(new RegionItem(7, "hw373", "俄罗斯"));
        options2Items_35.add(new RegionItem(8, "hw374", "意大利"));
        options2Items_35.add(new RegionItem(9, "hw375", "西班牙"));
        options2Items_35.add(new RegionItem(10, "hw376", "瑞士"));
        options2Items_35.add(new RegionItem(11, "hw377", "荷兰"));
        options2Items_35.add(new RegionItem(12, "hw378", "北欧"));
        options2Items_35.add(new RegionItem(13, "hw379", "韩国"));
        options2Items_35.add(new RegionItem(14, "hw380", "日本"));
        options2Items_35.add(new RegionItem(15, "hw381", "马来西亚"));
        options2Items_35.add(new RegionItem(16, "hw382", "印度"));
        options2Items_35.add(new RegionItem(17, "hw383", "新加坡"));
        options2Items_35.add(new RegionItem(18, "hw384", "朝鲜"));
        options2Items_35.add(new RegionItem(19, "hw385", "泰国"));
        options2Items_35.add(new RegionItem(20, "hw386", "东南亚"));
        options2Items_35.add(new RegionItem(21, "hw387", "南非"));
        options2Items_35.add(new RegionItem(22, "hw388", "埃及"));
        options2Items_35.add(new RegionItem(23, "hw389", "新西兰"));
        options2Items_35.add(new RegionItem(24, "hw390", "墨西哥"));
        options2Items_35.add(new RegionItem(25, "hw391", "巴西"));
        options2Items_35.add(new RegionItem(26, "hw392", "阿根廷"));
        options2Items_35.add(new RegionItem(27, "hw393", "尼日利亚"));
        options2Items_35.add(new RegionItem(28, "hw394", "亚洲地区"));
        options2Items_35.add(new RegionItem(29, "hw395", "欧洲地区"));
        options2Items_35.add(new RegionItem(30, "hw396", "非洲地区"));
        options2Items_35.add(new RegionItem(31, "hw397", "大洋洲地区"));
        options2Items_35.add(new RegionItem(32, "hw398", "北美地区"));
        // This is the last overseas entry at index 33, so this list has 34 positions and
        // pvPosition 35 accepts ctPosition 0 through 33.
        options2Items_35.add(new RegionItem(33, "hw399", "南美地区"));
        //封装
        ctOptions2Items.add(options2Items_00);
        ctOptions2Items.add(options2Items_01);
        ctOptions2Items.add(options2Items_02);
        ctOptions2Items.add(options2Items_03);
        ctOptions2Items.add(options2Items_04);
        ctOptions2Items.add(options2Items_05);
        ctOptions2Items.add(options2Items_06);
        ctOptions2Items.add(options2Items_07);
        ctOptions2Items.add(options2Items_08);
        ctOptions2Items.add(options2Items_09);
        ctOptions2Items.add(options2Items_10);
        ctOptions2Items.add(options2Items_11);
        ctOptions2Items.add(options2Items_12);
        ctOptions2Items.add(options2Items_13);
        ctOptions2Items.add(options2Items_14);
        ctOptions2Items.add(options2Items_15);
        ctOptions2Items.add(options2Items_16);
        ctOptions2Items.add(options2Items_17);
        ctOptions2Items.add(options2Items_18);
        ctOptions2Items.add(options2Items_19);
        ctOptions2Items.add(options2Items_20);
        ctOptions2Items.add(options2Items_21);
        ctOptions2Items.add(options2Items_22);
        ctOptions2Items.add(options2Items_23);
        ctOptions2Items.add(options2Items_24);
        ctOptions2Items.add(options2Items_25);
        ctOptions2Items.add(options2Items_26);
        ctOptions2Items.add(options2Items_27);
        ctOptions2Items.add(options2Items_28);
        ctOptions2Items.add(options2Items_29);
        ctOptions2Items.add(options2Items_30);
        ctOptions2Items.add(options2Items_31);
        ctOptions2Items.add(options2Items_32);
        ctOptions2Items.add(options2Items_33);
        ctOptions2Items.add(options2Items_34);
        // After this, ctOptions2Items holds 36 lists, the same count as pvOptions1Items. List
        // sizes vary by province, from 1 for the placeholder up to 34 for overseas.
        ctOptions2Items.add(options2Items_35);
        //以上得到原始数据
        //由下标获取Code和Name
        String pvCode = pvOptions1Items.get(pvPosition).getValue();
        // pvPosition first selects that province's city list, then ctPosition indexes into it, so
        // the valid range of ctPosition depends on pvPosition. For example, with pvPosition 3 and
        // ctPosition 2, this picks the entry built with "13004"; ctPosition 12 would throw because
        // Hebei's list has size 12. The value is read with getName, a different getter from the
        // getValue used for the province.
        String ctCode = ctOptions2Items.get(pvPosition).get(ctPosition).getName();
        // A new HashMap is created on every call, so callers receive a map they alone hold.
        Map<String, String> returnMap = new HashMap<>();
        // The keys "pvCode" and "ctCode" are the contract callers read by. With position 0 at both
        // levels, the values are the placeholder province's getValue and the blank city entry's
        // getName.
        returnMap.put("pvCode", pvCode);
        returnMap.put("ctCode", ctCode);
        // Both tables become unreachable once this returns. Each call pays for rebuilding all 36
        // province entries and every city entry, whatever positions are asked for.
        return returnMap;
    }

    /**
     * 输入省份和城市的Name,返回省份和城市的Position组成的Map
     */
    public static Map<String, Integer> findPositions(ArrayList<RegionDetail> pvOptions1Items, ArrayList<ArrayList<String>> ctOptions2Items, String pvName, String ctName) {
        // Both positions start at 0, and 0 is also returned when nothing matches. A caller
        // therefore cannot tell "not found" from "matched the entry at index 0", which in the
        // table built by buildCodeMap is the placeholder. The lists searched here are whatever the
        // caller passes, and the city lists hold plain Strings, not RegionItem objects.
        int shengPosition = 0;
        int cityPosition = 0;
        // The province search is skipped whenever StringUtils.isEmpty reports pvName as empty,
        // leaving shengPosition at 0.
        if (!StringUtils.isEmpty(pvName)) {
            for (int i = 0; i < pvOptions1Items.size(); i++) {
                // Matching uses exact String.equals on getName, with no trimming or partial match.
                // So "河北省" does not match an entry named "河北", and the position stays 0.
                if (pvOptions1Items.get(i).getName().equals(pvName)) {
                    shengPosition = i;
                    // Stopping at the first hit means that if two province entries share a name,
                    // the lower index wins.
                    break;
                }
            }
        }
        // The city search runs only when a province was found at a non-zero index and ctName is
        // non-empty. An unmatched province therefore always yields cityPosition 0, even if ctName
        // appears in some city list.
        if (shengPosition != 0 && !StringUtils.isEmpty(ctName)) {
            // Because of i <= shengPosition, this loop runs at most once, with i equal to
            // shengPosition. The i < size guard skips it entirely when the caller's city lists are
            // fewer than the province index, so no IndexOutOfBoundsException can come from this
            // get.
            for (int i = shengPosition; i <= shengPosition && i < ctOptions2Items.size(); i++) {
                // Scans only the matched province's cities, so a city name that appears under
                // another province is never considered.
                for (int j = 0; j < ctOptions2Items.get(i).size(); j++) {
                    // City names are also matched with exact equals. If the matched province's list
                    // does not contain ctName, cityPosition stays 0.
                    if (ctOptions2Items.get(i).get(j).equals(ctName)) {
                        // cityPosition is the index within that province's list, which is the same
                        // kind of index buildCodeMap expects for ctPosition.
                        cityPosition = j;
                        // This break leaves only the inner loop. The outer loop then ends on its
                        // own because i has already reached shengPosition, so the first matching
                        // city index is kept.
                        break;
                    }
                }
            }
        }
        // The result is always a fresh map holding both keys, "pvPosition" and "ctPosition", and
        // it never contains null values.
        Map<String, Integer> returnMap = new HashMap<>();
        returnMap.put("pvPosition", shengPosition);
        returnMap.put("ctPosition", cityPosition);
        // Trace: with lists ordered like buildCodeMap's table and city names stored as plain
        // Strings, pvName "河北" matches index 3 and ctName "唐山" matches index 2 of list 3. This
        // returns pvPosition 3 and ctPosition 2, and buildCodeMap(3, 2) then selects the province
        // entry built with "13000" and the city entry built with "13004".
        return returnMap;
    }
}
