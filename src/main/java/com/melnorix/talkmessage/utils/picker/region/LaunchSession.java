/*
 * Builds, in three display languages, the fixed data behind a two-level region picker: 36
 * top-level entries, and at the same positions 36 lists of second-level names. Each of the three
 * static methods builds everything from literals on every call. They share no state and need no
 * call order. Each packs its two lists into a new HashMap under the keys "pv" and "ct". Position 0
 * of the top list and index 0 of each inner list hold a prompt label, so real choices start at 1.
 * The three methods produce inner lists of the same length at every position, so a pair of picked
 * indexes points at the same slot whichever language produced it.
 */
package com.melnorix.talkmessage.utils.picker.region;

import com.melnorix.talkmessage.utils.region.RegionDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 每个方法返回 "pv"：省级列表，"ct"：与省级列表下标一一对应的地级市列表
public class LaunchSession {

    /**
     * Returns the English labels. Both map values are typed Object, so a caller has to cast "pv"
     * to List<RegionDetail> and "ct" to List<List<String>> before indexing; any other key gives
     * null from HashMap.get. Each call allocates new lists from the literals below. Sorting or
     * trimming a returned list therefore changes only that caller's copy, and the next call starts
     * over from the literals.
     */
    public static Map<String, Object> loadEnglishRegions() {
        // Top-level entries are appended strictly in position order. Position is the only link to
        // the matching inner list, so inserting an entry anywhere but the end would pair each
        // later entry with its neighbour's second-level names.
        List<RegionDetail> provinces = new ArrayList<>();
        // Stays empty while the 36 inner lists are built and is filled in one block just before
        // the map is made. The pairing with the top-level list therefore follows that block's
        // order, not the order in which the lists are declared.
        List<List<String>> cities = new ArrayList<>();
        // 添加省/市/自治区
        provinces.add(new RegionDetail(0L,"Choose","00000",""));
        // In all 36 entries of each method the first constructor argument equals the entry's list
        // position (1L at position 1, 35L at position 35). The number and the index stay
        // interchangeable only while entries are appended in order. The fourth argument is an
        // empty string in every entry of all three methods.
        provinces.add(new RegionDetail(1L,"Beijing","11000",""));
        // The third argument is a five-character string with the same value at the same position
        // in all three methods. Here it is "12000", which also stands beside 天津 in both Chinese
        // methods. It therefore stays the same across a language switch, while the display label
        // does not.
        provinces.add(new RegionDetail(2L,"Tianjin","12000",""));
        provinces.add(new RegionDetail(3L,"Hebei","13000",""));
        provinces.add(new RegionDetail(4L,"Shanxi","14000",""));
        provinces.add(new RegionDetail(5L,"Inner Mo","15000",""));
        // Down the list, the third arguments rise in string order from "00000" through "82000" and
        // then "hw000", because a letter sorts after every digit. Sorting the list by that string
        // therefore keeps the position order, and with it the pairing with the inner lists.
        provinces.add(new RegionDetail(6L,"Liaoning","21000",""));
        provinces.add(new RegionDetail(7L,"Jilin","22000",""));
        provinces.add(new RegionDetail(8L,"Heilongj","23000",""));
        provinces.add(new RegionDetail(9L,"Shanghai ","31000",""));
        provinces.add(new RegionDetail(10L,"Jiangsu","32000",""));
        provinces.add(new RegionDetail(11L,"Zhejiang","33000",""));
        provinces.add(new RegionDetail(12L,"Anhui","34000",""));
        provinces.add(new RegionDetail(13L,"Fujian","35000",""));
        provinces.add(new RegionDetail(14L,"Jiangxi","36000",""));
        provinces.add(new RegionDetail(15L,"Shandong","37000",""));
        provinces.add(new RegionDetail(16L,"Henan","41000",""));
        provinces.add(new RegionDetail(17L,"Hubei","42000",""));
        provinces.add(new RegionDetail(18L,"Hunan","43000",""));
        provinces.add(new RegionDetail(19L,"Guangdon","44000",""));
        provinces.add(new RegionDetail(20L,"Guangxi","45000",""));
        provinces.add(new RegionDetail(21L,"Hainan","46000",""));
        provinces.add(new RegionDetail(22L,"Chongqin","50000",""));
        provinces.add(new RegionDetail(23L,"Sichuan","51000",""));
        provinces.add(new RegionDetail(24L,"Guizhou","52000",""));
        provinces.add(new RegionDetail(25L,"Yunnan","53000",""));
        provinces.add(new RegionDetail(26L,"Xizang","54000",""));
        provinces.add(new RegionDetail(27L,"Shaanxi","61000",""));
        provinces.add(new RegionDetail(28L,"Gansu","62000",""));
        provinces.add(new RegionDetail(29L,"Qinghai","63000",""));
        provinces.add(new RegionDetail(30L,"Ningxia","64000",""));
        provinces.add(new RegionDetail(31L,"Xinjiang","65000",""));
        provinces.add(new RegionDetail(32L,"Taiwan","71000",""));
        provinces.add(new RegionDetail(33L,"Hong","81000",""));
        // The list ends with 36 entries, positions 0 to 35. Position 0 is the prompt, so 35
        // top-level entries can be chosen, and the valid top-level indexes for cities.get are the
        // same 0 to 35.
        provinces.add(new RegionDetail(34L,"Macao","82000",""));
        // "hw000" is the only third argument containing letters. Reading these values as integers
        // works for positions 0 to 34 but not here: Integer.parseInt would throw
        // NumberFormatException on this one.
        provinces.add(new RegionDetail(35L,"Overseas","hw000",""));

        //地级市
        List<String> curCitys0 = new ArrayList<>();
        // Index 0 of every inner list repeats the prompt text used at top-level position 0. An
        // unpicked state therefore shows the same word at both levels, and real second-level
        // choices start at index 1. List 0 holds nothing but this prompt.
        curCitys0.add("Choose");

        List<String> curCitys1 = new ArrayList<>();
        // Lists 1, 2, 9 and 22 also hold only the prompt. For those top-level picks size() is 1,
        // index 0 is the only valid second-level index, and get(1) throws
        // IndexOutOfBoundsException.
        curCitys1.add("Choose");

        List<String> curCitys2 = new ArrayList<>();
        curCitys2.add("Choose");

        //河北省地级市
        List<String> curCitys3 = new ArrayList<>();
        curCitys3.add("Choose");
        // Worked example: list 3 ends with 12 entries, so indexes 0 to 11 are valid. Index 1
        // yields "Shijiazhuang" and index 11 yields "Hengshui". The number of real choices is
        // size() - 1 = 11 because of the leading prompt.
        curCitys3.add("Shijiazhuang");
        curCitys3.add("Tangshan");
        curCitys3.add("Qinhuangdao");
        curCitys3.add("Handan");
        curCitys3.add("Xingtai");
        curCitys3.add("Baoding");
        curCitys3.add("Zhangjiakou");
        curCitys3.add("Chengde");
        curCitys3.add("Cangzhou");
        curCitys3.add("Langfang");
        curCitys3.add("Hengshui");

        //山西省地级市
        List<String> curCitys4 = new ArrayList<>();
        curCitys4.add("Choose");
        // Inner list sizes range from 1, for lists 0, 1, 2, 9 and 22, up to 34 for list 35. Among
        // the rest, lists 19 and 23 are longest with 22 entries each, and lists 33 and 34 are
        // shortest with 2 each. Across all 36 lists there are 431 strings.
        curCitys4.add("Taiyuan");
        curCitys4.add("Datong");
        curCitys4.add("Yangquan");
        curCitys4.add("Changzhi");
        curCitys4.add("Jincheng");
        curCitys4.add("Shuozhou");
        curCitys4.add("Xinzhou");
        curCitys4.add("Lüliang");
        curCitys4.add("Jinzhong");
        curCitys4.add("Linfen");
        curCitys4.add("Yuncheng");

        //内蒙古自治区地级市
        List<String> curCitys5 = new ArrayList<>();
        curCitys5.add("Choose");
        // Unlike the top level, inner entries are bare strings with no number or code attached. A
        // second-level choice can therefore be kept only as its index or its text; the index is
        // stable across the three methods, while the text is not.
        curCitys5.add("Hohhot");
        curCitys5.add("Baotou");
        curCitys5.add("Wuhai");
        curCitys5.add("Chifeng");
        curCitys5.add("Hulunbeier");
        curCitys5.add("Xing UNITA");
        curCitys5.add("Tongliao");
        curCitys5.add("Ordos");
        curCitys5.add("Silin Guole League");
        curCitys5.add("Ulanchab League");
        curCitys5.add("Bayangar League");
        curCitys5.add("Alasan League");

        //辽宁省地级市
        List<String> curCitys6 = new ArrayList<>();
        curCitys6.add("Choose");
        // List 6 holds 15 entries, so its valid indexes run from 0 to 14. The two Chinese methods
        // give position 6 a list of the same size, as they do at every position.
        curCitys6.add("Shenyang");
        curCitys6.add("Dalian");
        curCitys6.add("Anshan");
        curCitys6.add("Fushun");
        curCitys6.add("Benxi");
        curCitys6.add("Dandong");
        curCitys6.add("Jingzhou");
        curCitys6.add("Yingkou");
        curCitys6.add("Fuxin");
        curCitys6.add("Liaoyang");
        curCitys6.add("Panjin");
        curCitys6.add("Tieling");
        curCitys6.add("Chao Yangzhou");
        curCitys6.add("Huludao");

        //吉林省地级市
        List<String> curCitys7 = new ArrayList<>();
        curCitys7.add("Choose");
        curCitys7.add("Changchun");
        // "Jilin" is both the label at top-level position 7 and the text at index 2 of list 7. A
        // label string on its own therefore does not show which level it came from.
        curCitys7.add("Jilin");
        curCitys7.add("Siping");
        curCitys7.add("Liaoyuan");
        curCitys7.add("Tongchuan");
        curCitys7.add("Baishan");
        curCitys7.add("Songyuan");
        curCitys7.add("Baicheng");
        curCitys7.add("Yanbian");

        //黑龙江省地级市
        List<String> curCitys8 = new ArrayList<>();
        curCitys8.add("Choose");
        curCitys8.add("Harbin");
        curCitys8.add("Qiqihar");
        curCitys8.add("Jixi");
        curCitys8.add("Hegang");
        curCitys8.add("Shuangyashan");
        curCitys8.add("Daqing");
        // Index 7 here and index 9 of list 14 both read "Yichun", while the Chinese methods hold
        // different text at those two spots (伊春 and 宜春). English text therefore cannot serve as a
        // unique key; the pair of top-level and second-level indexes can.
        curCitys8.add("Yichun");
        curCitys8.add("Jiamusi");
        curCitys8.add("Qitaihe");
        curCitys8.add("Mudanjiang");
        curCitys8.add("Heihe river");
        curCitys8.add("Suihua");
        curCitys8.add("Daxinganling");

        //上海市地级市
        List<String> curCitys9 = new ArrayList<>();
        curCitys9.add("Choose");

        //江苏省地级市
        List<String> curCitys10 = new ArrayList<>();
        curCitys10.add("Choose");
        curCitys10.add("Nanjing");
        curCitys10.add("Wuxi");
        curCitys10.add("Xuzhou");
        curCitys10.add("Changzhou");
        // Index 5 reads "Suzhou", as does index 12 of list 12. The Chinese methods hold 苏州/蘇州 and
        // 宿州 at those places, so only the index pair separates the two entries in this method.
        curCitys10.add("Suzhou");
        curCitys10.add("Nantong");
        curCitys10.add("Lianyungang");
        curCitys10.add("Huaian");
        curCitys10.add("Yancheng");
        curCitys10.add("Yangzhou");
        curCitys10.add("Zhenjiang");
        // "Taizhou" sits at index 12 of list 10 and again at index 10 of list 11. The simplified
        // method has 泰州 and 台州 there, another case where the English text repeats but the position
        // pair differs.
        curCitys10.add("Taizhou");
        curCitys10.add("Suqian");

        //浙江省地级市
        List<String> curCitys11 = new ArrayList<>();
        curCitys11.add("Choose");
        curCitys11.add("Hangzhou");
        curCitys11.add("Ningbo");
        curCitys11.add("Wenzhou");
        curCitys11.add("Jiaxing");
        curCitys11.add("Huzhou");
        curCitys11.add("Shaoxing");
        curCitys11.add("Jinhua");
        curCitys11.add("Quzhou");
        curCitys11.add("Zhoushan");
        curCitys11.add("Taizhou");
        curCitys11.add("Lishui");

        //安徽省地级市
        List<String> curCitys12 = new ArrayList<>();
        curCitys12.add("Choose");
        curCitys12.add("Hefei");
        curCitys12.add("Wuhu");
        curCitys12.add("Bengbu");
        curCitys12.add("Huainan");
        curCitys12.add("Maanshan");
        curCitys12.add("Huaibei");
        curCitys12.add("Tongling");
        curCitys12.add("Anqing");
        curCitys12.add("Huangshan");
        curCitys12.add("Chuzhou");
        curCitys12.add("Fuyang");
        curCitys12.add("Suzhou");
        curCitys12.add("Lu'an");
        curCitys12.add("Mill state");
        curCitys12.add("Chizhou");
        curCitys12.add("Xuancheng");

        //福建省地级市
        List<String> curCitys13 = new ArrayList<>();
        curCitys13.add("Choose");
        // "Fuzhou" at index 1 here appears again at index 10 of list 14. At those two positions
        // the Chinese methods use 福州 and 抚州/撫州.
        curCitys13.add("Fuzhou");
        curCitys13.add("Xiamen");
        curCitys13.add("Putian");
        curCitys13.add("Sanming");
        curCitys13.add("Quanzhou");
        curCitys13.add("Zhangzhou");
        curCitys13.add("Nanping");
        curCitys13.add("Longyan");
        curCitys13.add("Ningde");

        //江西省地级市
        List<String> curCitys14 = new ArrayList<>();
        curCitys14.add("Choose");
        curCitys14.add("Nanchang");
        curCitys14.add("Jingdezhe");
        curCitys14.add("Pingxiang");
        curCitys14.add("Jiujiang");
        curCitys14.add("Xinyu");
        curCitys14.add("Yingtan");
        curCitys14.add("Ganzhou");
        curCitys14.add("Ji'an");
        curCitys14.add("Yichun");
        curCitys14.add("Fuzhou");
        curCitys14.add("Shangrao");

        //山东省地级市
        List<String> curCitys15 = new ArrayList<>();
        curCitys15.add("Choose");
        // List 15 holds 18 entries, so index 18 is out of range here, yet it is valid in lists 16,
        // 19, 23, 31 and 35. A saved second-level index must be checked against the list of its
        // own top-level entry, not against the longest one.
        curCitys15.add("Jinan");
        curCitys15.add("Qingdao");
        curCitys15.add("Zibo");
        curCitys15.add("Zaozhuang");
        curCitys15.add("Dongying");
        curCitys15.add("Yantai");
        curCitys15.add("Weifang");
        curCitys15.add("Jining") ;
        curCitys15.add("Taian");
        curCitys15.add("Weihai");
        curCitys15.add("Sunshine");
        curCitys15.add("Laiwu");
        curCitys15.add("Linyi");
        curCitys15.add("Texas");
        curCitys15.add("Liaocheng");
        curCitys15.add("Binzhou");
        curCitys15.add("Heze");

        //河南省地级市
        List<String> curCitys16 = new ArrayList<>();
        curCitys16.add("Choose");
        curCitys16.add("Zhengzhou");
        curCitys16.add("Kaifeng");
        curCitys16.add("Luoyang");
        curCitys16.add("Pingdingshan");
        curCitys16.add("Anyang");
        curCitys16.add("Hebi");
        curCitys16.add("Xinxiang");
        curCitys16.add("Jiaozuo");
        curCitys16.add("Puyang");
        curCitys16.add("Xuchang");
        curCitys16.add("Luohe");
        curCitys16.add("Sanmenxia");
        curCitys16.add("Nanyang");
        curCitys16.add("Shangqiu");
        curCitys16.add("Xinyang");
        curCitys16.add("Zhoukou");
        curCitys16.add("Zhumadian");
        curCitys16.add("Jiyuan");

        //湖北省地级市
        List<String> curCitys17 = new ArrayList<>();
        curCitys17.add("Choose");
        curCitys17.add("Wuhan");
        curCitys17.add("Yellowstone");
        curCitys17.add("Shiyan");
        curCitys17.add("Yichang");
        curCitys17.add("Xiangyang");
        curCitys17.add("Ezhou");
        curCitys17.add("Jingmen");
        curCitys17.add("Xiaogan");
        curCitys17.add("Jingzhou");
        curCitys17.add("Huanggang");
        curCitys17.add("Xianning");
        curCitys17.add("Suizhou");
        curCitys17.add("Enshi");
        curCitys17.add("Xiantao");
        curCitys17.add("Qianjiang");
        curCitys17.add("Tianmen");
        curCitys17.add("Shen Nong Rack");

        //湖南省地级市
        List<String> curCitys18 = new ArrayList<>();
        curCitys18.add("Choose");
        curCitys18.add("Changsha");
        curCitys18.add("Zhuzhou");
        curCitys18.add("Xiangtan");
        curCitys18.add("Hengyang");
        curCitys18.add("Shaoyang");
        curCitys18.add("Yueyang");
        curCitys18.add("Changde");
        curCitys18.add("Zhangjiajie");
        curCitys18.add("Yiyang");
        curCitys18.add("Chenzhou");
        curCitys18.add("Yongzhou");
        curCitys18.add("Huaihua");
        curCitys18.add("Loudi");
        curCitys18.add("Xiangxi");

        //广东省地级市
        List<String> curCitys19 = new ArrayList<>();
        curCitys19.add("Choose");
        // List 19 reaches index 21. With list 23 it is one of the two longest lists for a single
        // top-level entry, and its 22 entries are the most of any list except list 35.
        curCitys19.add("Guangzhou");
        curCitys19.add("Shaoguan");
        curCitys19.add("Shenzhen");
        curCitys19.add("Zhuhai");
        curCitys19.add("Shantou");
        curCitys19.add("Foshan");
        curCitys19.add("Jiangmen");
        curCitys19.add("Zhanjiang");
        curCitys19.add("Maoming");
        curCitys19.add("Zhaoqing");
        curCitys19.add("Huizhou");
        curCitys19.add("Meizhou");
        curCitys19.add("Shanwei");
        curCitys19.add("Heyuan");
        curCitys19.add("Yangjiang");
        curCitys19.add("Qingyuan");
        curCitys19.add("Dongguan");
        curCitys19.add("Zhongshan");
        curCitys19.add("Chaozhou");
        curCitys19.add("Jieyang");
        curCitys19.add("Yunfu");




        //广西壮族自治区地级市
        List<String> curCitys20 = new ArrayList<String>();
        curCitys20.add("Choose");
        curCitys20.add("Nanning");
        curCitys20.add("Liuzhou");
        curCitys20.add("Guilin");
        curCitys20.add("Wuzhou");
        curCitys20.add("Beihai");
        curCitys20.add("Fangchenggang");
        curCitys20.add("Qinzhou");
        curCitys20.add("Guigang");
        curCitys20.add("Yulin");
        // Index 9 reads "Yulin", and so does index 10 of list 27. The Chinese methods tell them
        // apart as 玉林 and 榆林.
        curCitys20.add("Baise");
        curCitys20.add("Hezhou");
        curCitys20.add("Hechi");
        curCitys20.add("Guests");
        curCitys20.add("Chongzuo");

        //海南省地级市
        List<String> curCitys21 = new ArrayList<String>();
        curCitys21.add("Choose");
        // List 21 keeps 5 entries. Its top-level label "Hainan" also appears again as the text at
        // index 5 of list 29, so the same string occurs at both levels under different positions.
        curCitys21.add("Haikou");
        curCitys21.add("Sanya");
        curCitys21.add("Sansha");
        curCitys21.add("Danzhou");

        //重庆市地级市
        List<String> curCitys22 = new ArrayList<String>();
        // List 22 holds only the prompt. It is the last of the five lists whose size is 1.
        curCitys22.add("Choose");

        //四川省地级市
        List<String> curCitys23 = new ArrayList<>();
        curCitys23.add("Choose");
        // Indexes 19 to 21 of this list carry inline Chinese comments. The simplified method holds
        // those same Chinese texts at indexes 19 to 21 of its list 23, which shows how the
        // languages line up by position.
        curCitys23.add("Chengdu");
        curCitys23.add("Zigong");
        curCitys23.add("Panzhihua");
        curCitys23.add("Luzhou");
        curCitys23.add("Deyang");
        curCitys23.add("Mianyang");
        curCitys23.add("Guangyuan");
        curCitys23.add("Suining");
        curCitys23.add("Neijiang");
        curCitys23.add("Leshan");
        curCitys23.add("Nanchong");
        curCitys23.add("Meishan");
        curCitys23.add("Yibin");
        curCitys23.add("Guang'an");
        curCitys23.add("Dachuan");
        curCitys23.add("Yaan");
        curCitys23.add("Bazhong");
        curCitys23.add("Ziyang");
        curCitys23.add("Aba");//阿坝
        curCitys23.add("Ganzi");//甘孜
        curCitys23.add("Liangshan");//凉山

        //贵州省地级市
        List<String> curCitys24 = new ArrayList<String>();
        curCitys24.add("Choose");
        curCitys24.add("Guiyang");
        curCitys24.add("Liupanshui");
        curCitys24.add("Zunyi");
        curCitys24.add("Anshun");
        curCitys24.add("Bijie");
        curCitys24.add("Tongren");
        curCitys24.add("South West");
        curCitys24.add("South East");
        curCitys24.add("Qiannan");

        //云南省地级市
        List<String> curCitys25 = new ArrayList<String>();
        curCitys25.add("Choose");
        curCitys25.add("Kunming");
        curCitys25.add("Qujing");
        curCitys25.add("Yuxi");
        curCitys25.add("Baoshan");
        curCitys25.add("Zhaotong");
        curCitys25.add("Lijiang");
        curCitys25.add("Pu'er");
        curCitys25.add("Lincang ");//临沧
        curCitys25.add("Chuxiong");//楚雄
        curCitys25.add("Honghe");//红河
        curCitys25.add("Wenshan");//文山
        curCitys25.add("Xishuangbanna");//西双版纳
        curCitys25.add("Dali");//大理
        curCitys25.add("Dehong");//德宏
        curCitys25.add("Nujiang");//怒江
        curCitys25.add("Dêqên");//迪庆

        //西藏自治区地级市
        List<String> curCitys26 = new ArrayList<String>();
        curCitys26.add("Choose");
        curCitys26.add("Lhasa");
        curCitys26.add("Changdu");
        curCitys26.add("Shannan");
        curCitys26.add("Xigaze");
        curCitys26.add("That song." );//那曲
        curCitys26.add("Ali");//阿里
        curCitys26.add("Linzhi");//林芝

        //陕西省地级市
        List<String> curCitys27 = new ArrayList<String>();
        curCitys27.add("Choose");
        curCitys27.add("Xi'an");
        curCitys27.add("Tongchuan");
        curCitys27.add("Baoji");
        curCitys27.add("Xianyang");
        curCitys27.add("Weinan");
        curCitys27.add("Yan'an");
        curCitys27.add("Hanzhong");
        curCitys27.add("Ankang");
        curCitys27.add("Shangluo");
        curCitys27.add("Yulin");

        //甘肃省地级市
        List<String> curCitys28 = new ArrayList<String>();
        curCitys28.add("Choose");
        curCitys28.add("Lanzhou");
        curCitys28.add("Jiayuguan");
        curCitys28.add("Jinchang");
        curCitys28.add("Silver");
        curCitys28.add("Tin shui");
        curCitys28.add("Wuwei");
        curCitys28.add("Zhangye");
        curCitys28.add("Pingliang");
        curCitys28.add("Jiuquan");
        curCitys28.add("Qingyang");
        curCitys28.add("Dingxi");
        curCitys28.add("Minnan");//陇南
        curCitys28.add("Linxia");//临夏
        curCitys28.add("Gannan");//甘南

        //青海省地级市
        List<String> curCitys29 = new ArrayList<String>();
        curCitys29.add("Choose");
        curCitys29.add("Xining");
        curCitys29.add("Haidong");
        curCitys29.add("Haibei");//海北
        curCitys29.add("Huangnan");//黄南
        curCitys29.add("Hainan");//海南
        curCitys29.add("Golog");//果洛
        curCitys29.add("Yushu");//玉树
        curCitys29.add("Hercynian");//海西

        //宁夏回族自治区地级市
        List<String> curCitys30 = new ArrayList<>();
        curCitys30.add("Choose");
        // Apart from lists 21, 33 and 34, list 30 with 6 entries is the shortest list that holds
        // any real second-level entries.
        curCitys30.add("Yinchuan");
        curCitys30.add("Shizuishan");
        curCitys30.add("Wuzhong");
        curCitys30.add("Guyuan");
        curCitys30.add("Zhongwei");

        //新疆维吾尔自治区地级市
        List<String> curCitys31 = new ArrayList<String>();
        curCitys31.add("Choose");//请选择
        // List 31 holds 19 entries. The inline comments beside some entries give the Chinese text
        // found at the same index in the simplified method; for example, index 7 there is 巴音郭楞.
        curCitys31.add("Urumqi");
        curCitys31.add("Karamay");
        curCitys31.add("Turpan");
        curCitys31.add("Hami");
        curCitys31.add("Changji");
        curCitys31.add("Bortala");
        curCitys31.add("Ba Yin Guorong");//巴音郭楞
        curCitys31.add("Aksu");
        curCitys31.add("Krzyszsukerkiz");//克孜勒苏柯尔克孜
        curCitys31.add("Kashi");
        curCitys31.add("Hetian");
        curCitys31.add("Ili Kazakh");//伊犁哈萨克
        curCitys31.add("Tower City");//塔城
        curCitys31.add("Altai");
        curCitys31.add("Shihezi");
        curCitys31.add("Alar");//阿拉尔
        curCitys31.add("Tumushuk");//图木舒克
        curCitys31.add("Wujiaqu");//五家渠

        //台湾省地级市
        List<String> curCitys32 = new ArrayList<String>();
        curCitys32.add("Choose");//请选择
        // List 32 holds 18 entries in all three methods, so index 17 is valid in each of them
        // ("Penghu" here).
        curCitys32.add("Taipei");
        curCitys32.add("Kaohsiung"); //Gaoxiong
        curCitys32.add("Keelung");//Jilong
        curCitys32.add("Taichung");
        curCitys32.add("Tainan");
        curCitys32.add("Hsinchu");
        curCitys32.add("Chiayi");
        curCitys32.add("Yilan");
        curCitys32.add("Tao yuan");//桃园
        curCitys32.add("Miaoli");
        curCitys32.add("Changhua");//彰化
        curCitys32.add("Nantou");
        curCitys32.add("Yunlin");
        curCitys32.add("Pingtung");
        curCitys32.add("Taitung");
        curCitys32.add("Hualien");
        curCitys32.add("Penghu");//澎湖县

        //香港
        List<String> curCitys33 = new ArrayList<String>();
        curCitys33.add("Choose");//请选择
        // Lists 33 and 34 each have exactly one real entry, at index 1. Once either top-level
        // entry is picked, the second level offers a single choice besides the prompt.
        curCitys33.add("Hong kong");

        //澳门
        List<String> curCitys34 = new ArrayList<String>();
        curCitys34.add("Choose");//请选择
        // Here the inner text "Macao" equals the top-level label at position 34, while list 33's
        // inner entry differs from its top-level label "Hong".
        curCitys34.add("Macao");

        //海外
        List<String> curCitys35 = new ArrayList<String>();
        curCitys35.add("Choose");//请选择
        // List 35 is the longest at 34 entries and mixes single countries with wider areas. Blank
        // lines split it into runs at indexes 1-12, 13-20, 21-27 and 28-33, but the list has no
        // group marker, so that grouping exists only in the source layout.
        curCitys35.add("United States");
        curCitys35.add("Canada");
        curCitys35.add("Australia");
        curCitys35.add("United Kingdom");
        curCitys35.add("France");
        curCitys35.add("Germany");
        curCitys35.add("Russia");
        curCitys35.add("Italy");
        curCitys35.add("Spain");
        curCitys35.add("Switzerland");
        curCitys35.add("Netherlands");//荷兰
        curCitys35.add("Nordic");//北欧

        // This run starts at index 13. Inserting an entry in the first run would move this index
        // and every later index of list 35. Any stored index into this list would then point at a
        // different entry unless all three methods change together.
        curCitys35.add("Korea");//韩国
        curCitys35.add("Japan");//日本
        curCitys35.add("Malaysia");//马来西亚
        curCitys35.add("India");//印度
        curCitys35.add("Singapore");//新加坡
        curCitys35.add("North korea");//朝鲜
        curCitys35.add("Thailand");//泰国
        curCitys35.add("Southeast asia");//东南亚

        // The third run starts at index 21 and ends with "Nigeria" at index 27.
        curCitys35.add("South Africa");//南非
        curCitys35.add("Egypt");//埃及
        curCitys35.add("New Zealand");//新西兰
        curCitys35.add("Mexico");//墨西哥
        curCitys35.add("Brazil");//巴西
        curCitys35.add("Argentina");//阿根廷
        curCitys35.add("Nigeria");//尼日利亚

        // The final run covers indexes 28 to 33. "South America" at index 33 is the last valid
        // index, matching size() - 1 = 33.
        curCitys35.add("Asia");//亚洲地区
        curCitys35.add("Europe");//欧洲地区
        curCitys35.add("Africa");//非洲地区
        curCitys35.add("Oceania Region");//大洋洲地区
        curCitys35.add("North America");//北美地区
        curCitys35.add("South America");//南美地区

        // 将各省市添加到城市列表中
        cities.add(curCitys0);
        // The adds must follow ascending suffix order, because cities.get(i) is what pairs with
        // provinces.get(i). Swapping two lines here would quietly give one entry the other's
        // second-level names, with no error raised.
        cities.add(curCitys1);
        cities.add(curCitys2);
        cities.add(curCitys3);
        cities.add(curCitys4);
        cities.add(curCitys5);
        cities.add(curCitys6);
        cities.add(curCitys7);
        cities.add(curCitys8);
        cities.add(curCitys9);
        cities.add(curCitys10);
        cities.add(curCitys11);
        cities.add(curCitys12);
        cities.add(curCitys13);
        cities.add(curCitys14);
        cities.add(curCitys15);
        cities.add(curCitys16);
        cities.add(curCitys17);
        cities.add(curCitys18);
        cities.add(curCitys19);
        cities.add(curCitys20);
        cities.add(curCitys21);
        cities.add(curCitys22);
        cities.add(curCitys23);
        cities.add(curCitys24);
        cities.add(curCitys25);
        cities.add(curCitys26);
        cities.add(curCitys27);
        cities.add(curCitys28);
        cities.add(curCitys29);
        cities.add(curCitys30);
        cities.add(curCitys31);
        cities.add(curCitys32);
        cities.add(curCitys33);
        cities.add(curCitys34);
        // After this add cities.size() is 36, equal to provinces.size(). Dropping a list from this
        // block would make cities.get(35) throw IndexOutOfBoundsException for the last top-level
        // pick.
        cities.add(curCitys35);

        // A new HashMap per call. put stores references to the two lists rather than copies, so
        // changing a list taken from the map also changes what this map returns for that key.
        Map<String, Object> map = new HashMap<>();
        map.put("pv", provinces);
        map.put("ct", cities);
        // Nothing is cached here: each call rebuilds 36 top-level objects and 36 inner lists
        // holding 431 strings.
        return map;
    }

    /**
     * Returns the traditional-script labels in the same shape as the English method. The 36
     * top-level entries carry the same first, third and fourth constructor arguments at each
     * position, and the 36 inner lists match in size position by position. A caller can switch
     * language by calling another method and reusing the two indexes.
     */
    public static Map<String, Object> loadTraditionalRegions() {
        List<RegionDetail> provinces = new ArrayList<>();
        List<List<String>> cities = new ArrayList<>();
        // 添加省/市/自治区
        provinces.add(new RegionDetail(0L,"請選擇","00000",""));
        // Position 1 pairs "11000" with 北京. "Beijing" and the simplified 北京 carry the same third
        // argument, so a saved value of it finds the same position under any of the three methods.
        provinces.add(new RegionDetail(1L,"北京","11000",""));
        provinces.add(new RegionDetail(2L,"天津","12000",""));
        provinces.add(new RegionDetail(3L,"河北","13000",""));
        provinces.add(new RegionDetail(4L,"山西","14000",""));
        provinces.add(new RegionDetail(5L,"内蒙古","15000",""));
        provinces.add(new RegionDetail(6L,"遼寧","21000",""));
        provinces.add(new RegionDetail(7L,"吉林","22000",""));
        provinces.add(new RegionDetail(8L,"黑龍江","23000",""));
        provinces.add(new RegionDetail(9L,"上海","31000",""));
        provinces.add(new RegionDetail(10L,"江蘇","32000",""));
        provinces.add(new RegionDetail(11L,"浙江","33000",""));
        provinces.add(new RegionDetail(12L,"安徽","34000",""));
        provinces.add(new RegionDetail(13L,"福建","35000",""));
        provinces.add(new RegionDetail(14L,"江西","36000",""));
        provinces.add(new RegionDetail(15L,"山東","37000",""));
        provinces.add(new RegionDetail(16L,"河南","41000",""));
        provinces.add(new RegionDetail(17L,"湖北","42000",""));
        provinces.add(new RegionDetail(18L,"湖南","43000",""));
        provinces.add(new RegionDetail(19L,"廣東","44000",""));
        provinces.add(new RegionDetail(20L,"廣西","45000",""));
        provinces.add(new RegionDetail(21L,"海南","46000",""));
        provinces.add(new RegionDetail(22L,"重慶","50000",""));
        provinces.add(new RegionDetail(23L,"四川","51000",""));
        provinces.add(new RegionDetail(24L,"貴州","52000",""));
        provinces.add(new RegionDetail(25L,"雲南","53000",""));
        provinces.add(new RegionDetail(26L,"西藏","54000",""));
        provinces.add(new RegionDetail(27L,"陝西","61000",""));
        provinces.add(new RegionDetail(28L,"甘肅","62000",""));
        provinces.add(new RegionDetail(29L,"青海","63000",""));
        provinces.add(new RegionDetail(30L,"寧夏","64000",""));
        provinces.add(new RegionDetail(31L,"新疆","65000",""));
        // Position 32 carries "71000" in all three methods, and its inner list holds 18 entries in
        // each.
        provinces.add(new RegionDetail(32L,"台灣","71000",""));
        provinces.add(new RegionDetail(33L,"香港","81000",""));
        provinces.add(new RegionDetail(34L,"澳門","82000",""));
        // 海外 keeps the non-numeric "hw000", so the same integer-parsing limit applies here as in
        // the English method.
        provinces.add(new RegionDetail(35L,"海外","hw000",""));

        //地级市
        List<String> curCitys0 = new ArrayList<>();
        // 請選擇 is this method's prompt; it opens top-level position 0 and index 0 of every inner
        // list. Code that detects an unpicked state by comparing text needs the prompt of the
        // method that produced the data, while testing for index 0 works for all three.
        curCitys0.add("請選擇");

        List<String> curCitys1 = new ArrayList<>();
        curCitys1.add("請選擇");

        List<String> curCitys2 = new ArrayList<>();
        curCitys2.add("請選擇");

        //河北省地级市
        List<String> curCitys3 = new ArrayList<>();
        curCitys3.add("請選擇");
        // Index 1 of list 3 holds 石家莊. The same index holds "Shijiazhuang" in the English method
        // and 石家庄 in the simplified one, so the index pair (3, 1) selects the same slot in every
        // language.
        curCitys3.add("石家莊");
        curCitys3.add("唐山");
        curCitys3.add("秦皇島");
        curCitys3.add("邯鄲");
        curCitys3.add("邢臺");
        curCitys3.add("保定");
        curCitys3.add("張家口");
        curCitys3.add("承德");
        curCitys3.add("滄州");
        curCitys3.add("廊坊");
        curCitys3.add("衡水");

        //山西省地级市
        List<String> curCitys4 = new ArrayList<>();
        curCitys4.add("請選擇");
        curCitys4.add("太原");
        curCitys4.add("大同");
        curCitys4.add("陽泉");
        curCitys4.add("長治");
        curCitys4.add("晉城");
        curCitys4.add("朔州");
        curCitys4.add("忻州");
        curCitys4.add("呂梁");
        curCitys4.add("晉中");
        curCitys4.add("臨汾");
        curCitys4.add("運城");

        //内蒙古自治区地级市
        List<String> curCitys5 = new ArrayList<>();
        curCitys5.add("請選擇");
        curCitys5.add("呼和浩特");
        curCitys5.add("包頭");
        curCitys5.add("烏海");
        curCitys5.add("赤峰");
        curCitys5.add("呼倫貝爾");
        curCitys5.add("興安盟");
        curCitys5.add("通遼");
        curCitys5.add("鄂爾多斯");
        curCitys5.add("錫林郭勒盟");
        curCitys5.add("烏蘭察布盟");
        curCitys5.add("巴彥淖爾盟");
        curCitys5.add("阿拉善盟");

        //遼寧省地级市
        List<String> curCitys6 = new ArrayList<>();
        curCitys6.add("請選擇");
        curCitys6.add("沈陽");
        curCitys6.add("大連");
        curCitys6.add("鞍山");
        curCitys6.add("撫順");
        curCitys6.add("本溪");
        curCitys6.add("丹東");
        curCitys6.add("錦州");
        curCitys6.add("營口");
        curCitys6.add("阜新");
        curCitys6.add("遼陽");
        curCitys6.add("盤錦");
        curCitys6.add("鐵嶺");
        curCitys6.add("朝陽");
        curCitys6.add("葫蘆島");

        //吉林省地级市
        List<String> curCitys7 = new ArrayList<>();
        curCitys7.add("請選擇");
        curCitys7.add("長春");
        // As in the other two methods, 吉林 is both the top-level label at position 7 and the text
        // at index 2 of list 7.
        curCitys7.add("吉林");
        curCitys7.add("四平");
        curCitys7.add("遼源");
        curCitys7.add("通化");
        curCitys7.add("白山");
        curCitys7.add("松原");
        curCitys7.add("白城");
        curCitys7.add("延邊");

        //黑龙江省地级市
        List<String> curCitys8 = new ArrayList<>();
        curCitys8.add("請選擇");
        curCitys8.add("哈爾濱");
        curCitys8.add("齊齊哈爾");
        curCitys8.add("雞西");
        curCitys8.add("鶴崗");
        curCitys8.add("雙鴨山");
        curCitys8.add("大慶");
        curCitys8.add("伊春");
        curCitys8.add("佳木斯");
        curCitys8.add("七臺河");
        curCitys8.add("牡丹江");
        curCitys8.add("黑河");
        curCitys8.add("綏化");
        curCitys8.add("大興安嶺");

        //上海市地级市
        List<String> curCitys9 = new ArrayList<>();
        curCitys9.add("請選擇");

        //江苏省地级市
        List<String> curCitys10 = new ArrayList<>();
        curCitys10.add("請選擇");
        curCitys10.add("南京");
        curCitys10.add("無錫");
        curCitys10.add("徐州");
        curCitys10.add("常州");
        curCitys10.add("蘇州");
        curCitys10.add("南通");
        curCitys10.add("連雲港");
        curCitys10.add("淮安");
        curCitys10.add("鹽城");
        curCitys10.add("揚州");
        curCitys10.add("鎮江");
        curCitys10.add("泰州");
        curCitys10.add("宿遷");

        //浙江省地级市
        List<String> curCitys11 = new ArrayList<>();
        curCitys11.add("請選擇");
        curCitys11.add("杭州");
        curCitys11.add("寧波");
        curCitys11.add("溫州");
        curCitys11.add("嘉興");
        curCitys11.add("湖州");
        curCitys11.add("紹興");
        curCitys11.add("金華");
        curCitys11.add("衢州");
        curCitys11.add("舟山");
        // 臺州 here and 泰州 at index 12 of list 10 are distinct strings. In this method, unlike the
        // English one, the text alone does tell these two entries apart.
        curCitys11.add("臺州");
        curCitys11.add("麗水");

        //安徽省地级市
        List<String> curCitys12 = new ArrayList<>();
        curCitys12.add("請選擇");
        curCitys12.add("合肥");
        curCitys12.add("蕪湖");
        curCitys12.add("蚌埠");
        curCitys12.add("淮南");
        curCitys12.add("馬鞍山");
        curCitys12.add("淮北");
        curCitys12.add("銅陵");
        curCitys12.add("安慶");
        curCitys12.add("黃山");
        curCitys12.add("滁州");
        curCitys12.add("阜陽");
        curCitys12.add("宿州");
        curCitys12.add("六安");
        curCitys12.add("毫州");
        curCitys12.add("池州");
        curCitys12.add("宣城");

        //福建省地级市
        List<String> curCitys13 = new ArrayList<>();
        curCitys13.add("請選擇");
        curCitys13.add("福州");
        curCitys13.add("廈門");
        curCitys13.add("莆田");
        curCitys13.add("三明");
        curCitys13.add("泉州");
        curCitys13.add("漳州");
        curCitys13.add("南平");
        curCitys13.add("龍巖");
        curCitys13.add("寧德");

        //江西省地级市
        List<String> curCitys14 = new ArrayList<>();
        curCitys14.add("請選擇");
        curCitys14.add("南昌");
        curCitys14.add("景德鎮");
        curCitys14.add("萍鄉");
        curCitys14.add("九江");
        curCitys14.add("新余");
        curCitys14.add("鷹潭");
        curCitys14.add("贛州");
        curCitys14.add("吉安");
        curCitys14.add("宜春");
        curCitys14.add("撫州");
        curCitys14.add("上饒");

        //山东省地级市
        List<String> curCitys15 = new ArrayList<>();
        curCitys15.add("請選擇");
        curCitys15.add("濟南");
        curCitys15.add("青島");
        curCitys15.add("淄博");
        curCitys15.add("棗莊");
        curCitys15.add("東營");
        curCitys15.add("煙臺");
        curCitys15.add("濰坊");
        curCitys15.add("濟寧") ;
        curCitys15.add("泰安");
        curCitys15.add("威海");
        curCitys15.add("日照");
        curCitys15.add("萊蕪");
        curCitys15.add("臨沂");
        curCitys15.add("德州");
        curCitys15.add("聊城");
        curCitys15.add("濱州");
        curCitys15.add("菏澤");

        //河南省地级市
        List<String> curCitys16 = new ArrayList<>();
        curCitys16.add("請選擇");
        curCitys16.add("鄭州");
        curCitys16.add("開封");
        curCitys16.add("洛陽");
        curCitys16.add("平頂山");
        curCitys16.add("安陽");
        curCitys16.add("鶴壁");
        curCitys16.add("新鄉");
        curCitys16.add("焦作");
        curCitys16.add("濮陽");
        curCitys16.add("許昌");
        curCitys16.add("漯河");
        curCitys16.add("三門峽");
        curCitys16.add("南陽");
        curCitys16.add("商丘");
        curCitys16.add("信陽");
        curCitys16.add("周口");
        curCitys16.add("駐馬店");
        curCitys16.add("濟源");

        //湖北省地级市
        List<String> curCitys17 = new ArrayList<>();
        curCitys17.add("請選擇");
        curCitys17.add("武漢");
        curCitys17.add("黃石");
        curCitys17.add("十堰");
        curCitys17.add("宜昌");
        curCitys17.add("襄陽");
        curCitys17.add("鄂州");
        curCitys17.add("荊門");
        curCitys17.add("孝感");
        curCitys17.add("荊州");
        curCitys17.add("黃岡");
        curCitys17.add("鹹寧");
        curCitys17.add("隨州");
        curCitys17.add("恩施");
        curCitys17.add("仙桃");
        curCitys17.add("潛江");
        curCitys17.add("天門");
        curCitys17.add("神農架");

        //湖南省地级市
        List<String> curCitys18 = new ArrayList<>();
        curCitys18.add("請選擇");
        curCitys18.add("長沙");
        curCitys18.add("株洲");
        curCitys18.add("湘潭");
        curCitys18.add("衡陽");
        curCitys18.add("邵陽");
        curCitys18.add("嶽陽");
        curCitys18.add("常德");
        curCitys18.add("張家界");
        curCitys18.add("益陽");
        curCitys18.add("郴州");
        curCitys18.add("永州");
        curCitys18.add("懷化");
        curCitys18.add("婁底");
        curCitys18.add("湘西");

        //广东省地级市
        List<String> curCitys19 = new ArrayList<>();
        curCitys19.add("請選擇");
        curCitys19.add("廣州");
        curCitys19.add("韶關");
        curCitys19.add("深圳");
        curCitys19.add("珠海");
        curCitys19.add("汕頭");
        curCitys19.add("佛山");
        curCitys19.add("江門");
        curCitys19.add("湛江");
        curCitys19.add("茂名");
        curCitys19.add("肇慶");
        curCitys19.add("惠州");
        curCitys19.add("梅州");
        curCitys19.add("汕尾");
        curCitys19.add("河源");
        curCitys19.add("陽江");
        curCitys19.add("清遠");
        curCitys19.add("東莞");
        curCitys19.add("中山");
        curCitys19.add("潮州");
        curCitys19.add("揭陽");
        curCitys19.add("雲浮");

        //广西壮族自治区地级市
        List<String> curCitys20 = new ArrayList<>();
        curCitys20.add("請選擇");
        curCitys20.add("南寧");
        curCitys20.add("柳州");
        curCitys20.add("桂林");
        curCitys20.add("梧州");
        curCitys20.add("北海");
        curCitys20.add("防城港");
        curCitys20.add("欽州");
        curCitys20.add("貴港");
        curCitys20.add("玉林");
        curCitys20.add("百色");
        curCitys20.add("賀州");
        curCitys20.add("河池");
        curCitys20.add("來賓");
        curCitys20.add("崇左");

        //海南省地级市
        List<String> curCitys21 = new ArrayList<>();
        curCitys21.add("請選擇");
        curCitys21.add("海口");
        curCitys21.add("三亞");
        curCitys21.add("三沙");
        curCitys21.add("儋州");

        //重庆市地级市
        List<String> curCitys22 = new ArrayList<>();
        curCitys22.add("請選擇");

        //四川省地级市
        List<String> curCitys23 = new ArrayList<>();
        curCitys23.add("請選擇");
        curCitys23.add("成都");
        curCitys23.add("自貢");
        curCitys23.add("攀枝花");
        curCitys23.add("瀘州");
        curCitys23.add("德陽");
        curCitys23.add("綿陽");
        curCitys23.add("廣元");
        curCitys23.add("遂寧");
        curCitys23.add("內江");
        curCitys23.add("樂山");
        curCitys23.add("南充");
        curCitys23.add("眉山");
        curCitys23.add("宜賓");
        curCitys23.add("廣安");
        curCitys23.add("達川");
        curCitys23.add("雅安");
        curCitys23.add("巴中");
        curCitys23.add("資陽");
        // Indexes 19 to 21 (阿壩, 甘孜, 涼山) correspond to the entries the English list marks with
        // inline comments at the same indexes.
        curCitys23.add("阿壩");
        curCitys23.add("甘孜");
        curCitys23.add("涼山");

        //贵州省地级市
        List<String> curCitys24 = new ArrayList<>();
        curCitys24.add("請選擇");
        curCitys24.add("貴陽");
        curCitys24.add("六盤水");
        curCitys24.add("遵義");
        curCitys24.add("安順");
        curCitys24.add("畢節");
        curCitys24.add("銅仁");
        curCitys24.add("黔西南");
        curCitys24.add("黔東南");
        curCitys24.add("黔南");

        //云南省地级市
        List<String> curCitys25 = new ArrayList<>();
        curCitys25.add("請選擇");
        curCitys25.add("昆明");
        curCitys25.add("曲靖");
        curCitys25.add("玉溪");
        curCitys25.add("保山");
        curCitys25.add("昭通");
        curCitys25.add("麗江");
        curCitys25.add("普洱");
        curCitys25.add("臨滄");
        curCitys25.add("楚雄");
        curCitys25.add("紅河");
        curCitys25.add("文山");
        curCitys25.add("西雙版納");
        curCitys25.add("大理");
        curCitys25.add("德宏");
        curCitys25.add("怒江");
        curCitys25.add("迪慶");

        //西藏自治区地级市
        List<String> curCitys26 = new ArrayList<>();
        curCitys26.add("請選擇");
        curCitys26.add("拉薩");
        curCitys26.add("昌都");
        curCitys26.add("山南");
        curCitys26.add("日喀則");
        curCitys26.add("那曲");
        curCitys26.add("阿裏");
        curCitys26.add("林芝");

        //陕西省地级市
        List<String> curCitys27 = new ArrayList<>();
        curCitys27.add("請選擇");
        curCitys27.add("西安");
        curCitys27.add("銅川");
        curCitys27.add("寶雞");
        curCitys27.add("鹹陽");
        curCitys27.add("渭南");
        curCitys27.add("延安");
        curCitys27.add("漢中");
        curCitys27.add("安康");
        curCitys27.add("商洛");
        curCitys27.add("榆林");

        //甘肃省地级市
        List<String> curCitys28 = new ArrayList<>();
        curCitys28.add("請選擇");
        curCitys28.add("蘭州");
        curCitys28.add("嘉峪關");
        curCitys28.add("金昌");
        curCitys28.add("白銀");
        curCitys28.add("天水");
        curCitys28.add("武威");
        curCitys28.add("張掖");
        curCitys28.add("平涼");
        curCitys28.add("酒泉");
        curCitys28.add("慶陽");
        curCitys28.add("定西");
        curCitys28.add("隴南");
        curCitys28.add("臨夏");
        curCitys28.add("甘南");

        //青海省地级市
        List<String> curCitys29 = new ArrayList<>();
        curCitys29.add("請選擇");
        curCitys29.add("西寧");
        curCitys29.add("海東");
        curCitys29.add("海北");
        curCitys29.add("黃南");
        curCitys29.add("海南");
        curCitys29.add("果洛");
        curCitys29.add("玉樹");
        curCitys29.add("海西");

        //宁夏回族自治区地级市
        List<String> curCitys30 = new ArrayList<>();
        curCitys30.add("請選擇");
        curCitys30.add("銀川");
        curCitys30.add("石嘴山");
        curCitys30.add("吳忠");
        curCitys30.add("固原");
        curCitys30.add("中衛");

        //新疆维吾尔自治区地级市
        List<String> curCitys31 = new ArrayList<String>();
        curCitys31.add("請選擇");//请选择
        curCitys31.add("烏魯木齊");
        curCitys31.add("克拉瑪依");
        curCitys31.add("吐魯番");
        curCitys31.add("哈密");
        curCitys31.add("昌吉");
        curCitys31.add("博爾塔拉");
        curCitys31.add("巴音郭楞");
        curCitys31.add("阿克蘇");
        curCitys31.add("克孜勒蘇柯爾克孜");
        curCitys31.add("喀什");
        curCitys31.add("和田");
        curCitys31.add("伊犁哈薩克");
        curCitys31.add("塔城");
        curCitys31.add("阿勒泰");
        curCitys31.add("石河子");
        curCitys31.add("阿拉爾");
        curCitys31.add("圖木舒克");
        curCitys31.add("五家渠");

        //台湾省地级市
        List<String> curCitys32 = new ArrayList<String>();
        curCitys32.add("請選擇");//请选择
        curCitys32.add("臺北");
        curCitys32.add("高雄"); //Gaoxiong
        curCitys32.add("基隆");//Jilong
        curCitys32.add("臺中");
        curCitys32.add("臺南");
        curCitys32.add("新竹");
        curCitys32.add("嘉義");
        curCitys32.add("宜蘭");
        curCitys32.add("桃園");//桃园
        curCitys32.add("苗栗");
        curCitys32.add("彰化");//彰化
        curCitys32.add("南投");
        curCitys32.add("雲林");
        curCitys32.add("屏東");
        curCitys32.add("臺東");
        curCitys32.add("花蓮");
        curCitys32.add("澎湖");//澎湖县

        //香港
        List<String> curCitys33 = new ArrayList<String>();
        curCitys33.add("請選擇");//请选择
        // The inner entry at index 1 has exactly the same text as the top-level label at position
        // 33. List 34 below does the same with 澳門, so joining both levels' texts would repeat the
        // name.
        curCitys33.add("香港");

        //澳門
        List<String> curCitys34 = new ArrayList<String>();
        curCitys34.add("請選擇");//请选择
        curCitys34.add("澳門");

        //海外
        List<String> curCitys35 = new ArrayList<String>();
        curCitys35.add("請選擇");//请选择
        // The 33 real entries of list 35 keep the same order as in the English and simplified
        // methods. Index 33, for example, is 南美地區 here and "South America" in English.
        curCitys35.add("美國");
        curCitys35.add("加拿大");
        curCitys35.add("澳大利亞");
        curCitys35.add("英國");
        curCitys35.add("法國");
        curCitys35.add("德國");
        curCitys35.add("俄羅斯");
        curCitys35.add("意大利");
        curCitys35.add("西班牙");
        curCitys35.add("瑞士");
        curCitys35.add("荷蘭");//荷兰
        curCitys35.add("北歐");//北欧

        curCitys35.add("韓國");//韩国
        curCitys35.add("日本");//日本
        curCitys35.add("馬來西亞");//马来西亚
        curCitys35.add("印度");//印度
        curCitys35.add("新加坡");//新加坡
        curCitys35.add("朝鮮");//朝鲜
        curCitys35.add("泰國");//泰国
        curCitys35.add("東南亞");//东南亚

        curCitys35.add("南非");//南非
        curCitys35.add("埃及");//埃及
        curCitys35.add("新西兰");//新西兰
        curCitys35.add("墨西哥");//墨西哥
        curCitys35.add("巴西");//巴西
        curCitys35.add("阿根廷");//阿根廷
        curCitys35.add("尼日利亞");//尼日利亚

        curCitys35.add("亞洲地區");//亚洲地区
        curCitys35.add("歐洲地區");//欧洲地区
        curCitys35.add("非洲地區");//非洲地区
        curCitys35.add("大洋洲地區");//大洋洲地区
        curCitys35.add("北美地區");//北美地区
        curCitys35.add("南美地區");//南美地区


        // 将各省市添加到城市列表中
        cities.add(curCitys0);
        // The same ordering rule holds as in the English method: each add must follow its suffix
        // number. Otherwise this method would pair entries differently from the other two for the
        // same indexes.
        cities.add(curCitys1);
        cities.add(curCitys2);
        cities.add(curCitys3);
        cities.add(curCitys4);
        cities.add(curCitys5);
        cities.add(curCitys6);
        cities.add(curCitys7);
        cities.add(curCitys8);
        cities.add(curCitys9);
        cities.add(curCitys10);
        cities.add(curCitys11);
        cities.add(curCitys12);
        cities.add(curCitys13);
        cities.add(curCitys14);
        cities.add(curCitys15);
        cities.add(curCitys16);
        cities.add(curCitys17);
        cities.add(curCitys18);
        cities.add(curCitys19);
        cities.add(curCitys20);
        cities.add(curCitys21);
        cities.add(curCitys22);
        cities.add(curCitys23);
        cities.add(curCitys24);
        cities.add(curCitys25);
        cities.add(curCitys26);
        cities.add(curCitys27);
        cities.add(curCitys28);
        cities.add(curCitys29);
        cities.add(curCitys30);
        cities.add(curCitys31);
        cities.add(curCitys32);
        cities.add(curCitys33);
        cities.add(curCitys34);
        cities.add(curCitys35);

        // The keys are the same literals as in the other two methods, so one reading routine can
        // consume whichever method's map it is given.
        Map<String, Object> map = new HashMap<>();
        map.put("pv", provinces);
        map.put("ct", cities);
        return map;
    }


    /**
     * Returns the simplified-script labels. Apart from the display text, the returned map matches
     * the other two methods in keys, list sizes, and the first, third and fourth constructor
     * arguments. Any of the three can therefore stand in for another where only the language
     * should differ.
     */
    public static Map<String, Object> loadSimplifiedRegions() {
        List<RegionDetail> provinces = new ArrayList<>();
        List<List<String>> cities = new ArrayList<>();
        // 添加省/市/自治区
        provinces.add(new RegionDetail(0L,"请选择","00000",""));
        // As in the other methods, position 1 has first argument 1L and third argument "11000".
        // After a language change, looking up an entry by either value still finds position 1.
        provinces.add(new RegionDetail(1L,"北京","11000",""));
        provinces.add(new RegionDetail(2L,"天津","12000",""));
        provinces.add(new RegionDetail(3L,"河北","13000",""));
        provinces.add(new RegionDetail(4L,"山西","14000",""));
        provinces.add(new RegionDetail(5L,"内蒙古","15000",""));
        provinces.add(new RegionDetail(6L,"辽宁","21000",""));
        provinces.add(new RegionDetail(7L,"吉林","22000",""));
        provinces.add(new RegionDetail(8L,"黑龙江","23000",""));
        provinces.add(new RegionDetail(9L,"上海","31000",""));
        provinces.add(new RegionDetail(10L,"江苏","32000",""));
        provinces.add(new RegionDetail(11L,"浙江","33000",""));
        provinces.add(new RegionDetail(12L,"安徽","34000",""));
        provinces.add(new RegionDetail(13L,"福建","35000",""));
        provinces.add(new RegionDetail(14L,"江西","36000",""));
        provinces.add(new RegionDetail(15L,"山东","37000",""));
        provinces.add(new RegionDetail(16L,"河南","41000",""));
        provinces.add(new RegionDetail(17L,"湖北","42000",""));
        provinces.add(new RegionDetail(18L,"湖南","43000",""));
        provinces.add(new RegionDetail(19L,"广东","44000",""));
        provinces.add(new RegionDetail(20L,"广西","45000",""));
        provinces.add(new RegionDetail(21L,"海南","46000",""));
        provinces.add(new RegionDetail(22L,"重庆","50000",""));
        provinces.add(new RegionDetail(23L,"四川","51000",""));
        provinces.add(new RegionDetail(24L,"贵州","52000",""));
        provinces.add(new RegionDetail(25L,"云南","53000",""));
        provinces.add(new RegionDetail(26L,"西藏","54000",""));
        provinces.add(new RegionDetail(27L,"陕西","61000",""));
        provinces.add(new RegionDetail(28L,"甘肃","62000",""));
        provinces.add(new RegionDetail(29L,"青海","63000",""));
        provinces.add(new RegionDetail(30L,"宁夏","64000",""));
        provinces.add(new RegionDetail(31L,"新疆","65000",""));
        // 台湾 sits at position 32 with "71000", the same pairing of position and third argument
        // used for 台灣 and "Taiwan".
        provinces.add(new RegionDetail(32L,"台湾","71000",""));
        provinces.add(new RegionDetail(33L,"香港","81000",""));
        provinces.add(new RegionDetail(34L,"澳门","82000",""));
        provinces.add(new RegionDetail(35L,"海外","hw000",""));

        //地级市
        List<String> curCitys0 = new ArrayList<>();
        // Because the prompt takes index 0, a caller maps a picker position straight to a list
        // index with no offset: index 0 means nothing chosen, and index n is the nth real entry.
        curCitys0.add("请选择");

        List<String> curCitys1 = new ArrayList<>();
        curCitys1.add("请选择");

        List<String> curCitys2 = new ArrayList<>();
        curCitys2.add("请选择");

        //河北省地级市
        List<String> curCitys3 = new ArrayList<>();
        curCitys3.add("请选择");
        curCitys3.add("石家庄");
        curCitys3.add("唐山");
        curCitys3.add("秦皇岛");
        curCitys3.add("邯郸");
        curCitys3.add("邢台");
        curCitys3.add("保定");
        curCitys3.add("张家口");
        curCitys3.add("承德");
        curCitys3.add("沧州");
        curCitys3.add("廊坊");
        curCitys3.add("衡水");

        //山西省地级市
        List<String> curCitys4 = new ArrayList<>();
        curCitys4.add("请选择");
        curCitys4.add("太原");
        curCitys4.add("大同");
        curCitys4.add("阳泉");
        curCitys4.add("长治");
        curCitys4.add("晋城");
        curCitys4.add("朔州");
        curCitys4.add("忻州");
        curCitys4.add("吕梁");
        curCitys4.add("晋中");
        curCitys4.add("临汾");
        curCitys4.add("运城");

        //内蒙古自治区地级市
        List<String> curCitys5 = new ArrayList<>();
        curCitys5.add("请选择");
        curCitys5.add("呼和浩特");
        curCitys5.add("包头");
        curCitys5.add("乌海");
        curCitys5.add("赤峰");
        curCitys5.add("呼伦贝尔");
        curCitys5.add("兴安盟");
        curCitys5.add("通辽");
        curCitys5.add("鄂尔多斯");
        curCitys5.add("锡林郭勒盟");
        curCitys5.add("乌兰察布盟");
        curCitys5.add("巴彦淖尔盟");
        curCitys5.add("阿拉善盟");

        //辽宁省地级市
        List<String> curCitys6 = new ArrayList<>();
        curCitys6.add("请选择");
        curCitys6.add("沈阳");
        curCitys6.add("大连");
        curCitys6.add("鞍山");
        curCitys6.add("抚顺");
        curCitys6.add("本溪");
        curCitys6.add("丹东");
        curCitys6.add("锦州");
        curCitys6.add("营口");
        curCitys6.add("阜新");
        curCitys6.add("辽阳");
        curCitys6.add("盘锦");
        curCitys6.add("铁岭");
        // Index 13 of list 6 gives 朝阳 here, and the same pair (6, 13) gives 朝陽 from the
        // traditional method.
        curCitys6.add("朝阳");
        curCitys6.add("葫芦岛");

        //吉林省地级市
        List<String> curCitys7 = new ArrayList<>();
        curCitys7.add("请选择");
        curCitys7.add("长春");
        curCitys7.add("吉林");
        curCitys7.add("四平");
        curCitys7.add("辽源");
        curCitys7.add("通化");
        curCitys7.add("白山");
        curCitys7.add("松原");
        curCitys7.add("白城");
        curCitys7.add("延边");

        //黑龙江省地级市
        List<String> curCitys8 = new ArrayList<>();
        curCitys8.add("请选择");
        curCitys8.add("哈尔滨");
        curCitys8.add("齐齐哈尔");
        curCitys8.add("鸡西");
        curCitys8.add("鹤岗");
        curCitys8.add("双鸭山");
        curCitys8.add("大庆");
        curCitys8.add("伊春");
        curCitys8.add("佳木斯");
        curCitys8.add("七台河");
        curCitys8.add("牡丹江");
        curCitys8.add("黑河");
        curCitys8.add("绥化");
        curCitys8.add("大兴安岭");

        //上海市地级市
        List<String> curCitys9 = new ArrayList<>();
        curCitys9.add("请选择");

        //江苏省地级市
        List<String> curCitys10 = new ArrayList<>();
        curCitys10.add("请选择");
        curCitys10.add("南京");
        curCitys10.add("无锡");
        curCitys10.add("徐州");
        curCitys10.add("常州");
        curCitys10.add("苏州");
        curCitys10.add("南通");
        curCitys10.add("连云港");
        curCitys10.add("淮安");
        curCitys10.add("盐城");
        curCitys10.add("扬州");
        curCitys10.add("镇江");
        curCitys10.add("泰州");
        curCitys10.add("宿迁");

        //浙江省地级市
        List<String> curCitys11 = new ArrayList<>();
        curCitys11.add("请选择");
        curCitys11.add("杭州");
        curCitys11.add("宁波");
        curCitys11.add("温州");
        curCitys11.add("嘉兴");
        curCitys11.add("湖州");
        curCitys11.add("绍兴");
        curCitys11.add("金华");
        curCitys11.add("衢州");
        curCitys11.add("舟山");
        curCitys11.add("台州");
        curCitys11.add("丽水");

        //安徽省地级市
        List<String> curCitys12 = new ArrayList<>();
        curCitys12.add("请选择");
        curCitys12.add("合肥");
        curCitys12.add("芜湖");
        curCitys12.add("蚌埠");
        curCitys12.add("淮南");
        curCitys12.add("马鞍山");
        curCitys12.add("淮北");
        curCitys12.add("铜陵");
        curCitys12.add("安庆");
        curCitys12.add("黄山");
        curCitys12.add("滁州");
        curCitys12.add("阜阳");
        curCitys12.add("宿州");
        curCitys12.add("六安");
        curCitys12.add("毫州");
        curCitys12.add("池州");
        curCitys12.add("宣城");

        //福建省地级市
        List<String> curCitys13 = new ArrayList<>();
        curCitys13.add("请选择");
        curCitys13.add("福州");
        curCitys13.add("厦门");
        curCitys13.add("莆田");
        curCitys13.add("三明");
        curCitys13.add("泉州");
        curCitys13.add("漳州");
        curCitys13.add("南平");
        curCitys13.add("龙岩");
        curCitys13.add("宁德");

        //江西省地级市
        List<String> curCitys14 = new ArrayList<>();
        curCitys14.add("请选择");
        curCitys14.add("南昌");
        curCitys14.add("景德镇");
        curCitys14.add("萍乡");
        curCitys14.add("九江");
        curCitys14.add("新余");
        curCitys14.add("鹰潭");
        curCitys14.add("赣州");
        curCitys14.add("吉安");
        curCitys14.add("宜春");
        curCitys14.add("抚州");
        curCitys14.add("上饶");

        //山东省地级市
        List<String> curCitys15 = new ArrayList<>();
        curCitys15.add("请选择");
        curCitys15.add("济南");
        curCitys15.add("青岛");
        curCitys15.add("淄博");
        curCitys15.add("枣庄");
        curCitys15.add("东营");
        curCitys15.add("烟台");
        curCitys15.add("潍坊");
        curCitys15.add("济宁") ;
        curCitys15.add("泰安");
        curCitys15.add("威海");
        curCitys15.add("日照");
        curCitys15.add("莱芜");
        curCitys15.add("临沂");
        curCitys15.add("德州");
        curCitys15.add("聊城");
        curCitys15.add("滨州");
        curCitys15.add("菏泽");

        //河南省地级市
        List<String> curCitys16 = new ArrayList<>();
        curCitys16.add("请选择");
        curCitys16.add("郑州");
        curCitys16.add("开封");
        curCitys16.add("洛阳");
        curCitys16.add("平顶山");
        curCitys16.add("安阳");
        curCitys16.add("鹤壁");
        curCitys16.add("新乡");
        curCitys16.add("焦作");
        curCitys16.add("濮阳");
        curCitys16.add("许昌");
        curCitys16.add("漯河");
        curCitys16.add("三门峡");
        curCitys16.add("南阳");
        curCitys16.add("商丘");
        curCitys16.add("信阳");
        curCitys16.add("周口");
        curCitys16.add("驻马店");
        curCitys16.add("济源");

        //湖北省地级市
        List<String> curCitys17 = new ArrayList<>();
        curCitys17.add("请选择");
        curCitys17.add("武汉");
        curCitys17.add("黄石");
        curCitys17.add("十堰");
        curCitys17.add("宜昌");
        curCitys17.add("襄阳");
        curCitys17.add("鄂州");
        curCitys17.add("荆门");
        curCitys17.add("孝感");
        curCitys17.add("荆州");
        curCitys17.add("黄冈");
        curCitys17.add("咸宁");
        curCitys17.add("随州");
        curCitys17.add("恩施");
        curCitys17.add("仙桃");
        curCitys17.add("潜江");
        curCitys17.add("天门");
        curCitys17.add("神农架");

        //湖南省地级市
        List<String> curCitys18 = new ArrayList<>();
        curCitys18.add("请选择");
        curCitys18.add("长沙");
        curCitys18.add("株洲");
        curCitys18.add("湘潭");
        curCitys18.add("衡阳");
        curCitys18.add("邵阳");
        curCitys18.add("岳阳");
        curCitys18.add("常德");
        curCitys18.add("张家界");
        curCitys18.add("益阳");
        curCitys18.add("郴州");
        curCitys18.add("永州");
        curCitys18.add("怀化");
        curCitys18.add("娄底");
        curCitys18.add("湘西");

        //广东省地级市
        List<String> curCitys19 = new ArrayList<>();
        curCitys19.add("请选择");
        curCitys19.add("广州");
        curCitys19.add("韶关");
        curCitys19.add("深圳");
        curCitys19.add("珠海");
        curCitys19.add("汕头");
        curCitys19.add("佛山");
        curCitys19.add("江门");
        curCitys19.add("湛江");
        curCitys19.add("茂名");
        curCitys19.add("肇庆");
        curCitys19.add("惠州");
        curCitys19.add("梅州");
        curCitys19.add("汕尾");
        curCitys19.add("河源");
        curCitys19.add("阳江");
        curCitys19.add("清远");
        curCitys19.add("东莞");
        curCitys19.add("中山");
        curCitys19.add("潮州");
        curCitys19.add("揭阳");
        curCitys19.add("云浮");

        //广西壮族自治区地级市
        List<String> curCitys20 = new ArrayList<>();
        curCitys20.add("请选择");
        curCitys20.add("南宁");
        curCitys20.add("柳州");
        curCitys20.add("桂林");
        curCitys20.add("梧州");
        curCitys20.add("北海");
        curCitys20.add("防城港");
        curCitys20.add("钦州");
        curCitys20.add("贵港");
        curCitys20.add("玉林");
        curCitys20.add("百色");
        curCitys20.add("贺州");
        curCitys20.add("河池");
        curCitys20.add("来宾");
        curCitys20.add("崇左");

        //海南省地级市
        List<String> curCitys21 = new ArrayList<>();
        curCitys21.add("请选择");
        curCitys21.add("海口");
        curCitys21.add("三亚");
        curCitys21.add("三沙");
        curCitys21.add("儋州");

        //重庆市地级市
        List<String> curCitys22 = new ArrayList<>();
        curCitys22.add("请选择");

        //四川省地级市
        List<String> curCitys23 = new ArrayList<>();
        curCitys23.add("请选择");
        curCitys23.add("成都");
        curCitys23.add("自贡");
        curCitys23.add("攀枝花");
        curCitys23.add("泸州");
        curCitys23.add("德阳");
        curCitys23.add("绵阳");
        curCitys23.add("广元");
        curCitys23.add("遂宁");
        curCitys23.add("内江");
        curCitys23.add("乐山");
        curCitys23.add("南充");
        curCitys23.add("眉山");
        curCitys23.add("宜宾");
        curCitys23.add("广安");
        curCitys23.add("达川");
        curCitys23.add("雅安");
        curCitys23.add("巴中");
        curCitys23.add("资阳");
        curCitys23.add("阿坝");
        curCitys23.add("甘孜");
        curCitys23.add("凉山");

        //贵州省地级市
        List<String> curCitys24 = new ArrayList<>();
        curCitys24.add("请选择");
        curCitys24.add("贵阳");
        curCitys24.add("六盘水");
        curCitys24.add("遵义");
        curCitys24.add("安顺");
        curCitys24.add("毕节");
        curCitys24.add("铜仁");
        curCitys24.add("黔西南");
        curCitys24.add("黔东南");
        curCitys24.add("黔南");

        //云南省地级市
        List<String> curCitys25 = new ArrayList<>();
        curCitys25.add("请选择");
        curCitys25.add("昆明");
        curCitys25.add("曲靖");
        curCitys25.add("玉溪");
        curCitys25.add("保山");
        curCitys25.add("昭通");
        curCitys25.add("丽江");
        curCitys25.add("普洱");
        curCitys25.add("临沧");
        curCitys25.add("楚雄");
        curCitys25.add("红河");
        curCitys25.add("文山");
        curCitys25.add("西双版纳");
        curCitys25.add("大理");
        curCitys25.add("德宏");
        curCitys25.add("怒江");
        curCitys25.add("迪庆");

        //西藏自治区地级市
        List<String> curCitys26 = new ArrayList<>();
        curCitys26.add("请选择");
        curCitys26.add("拉萨");
        curCitys26.add("昌都");
        curCitys26.add("山南");
        curCitys26.add("日喀则");
        curCitys26.add("那曲");
        curCitys26.add("阿里");
        curCitys26.add("林芝");

        //陕西省地级市
        List<String> curCitys27 = new ArrayList<>();
        curCitys27.add("请选择");
        curCitys27.add("西安");
        curCitys27.add("铜川");
        curCitys27.add("宝鸡");
        curCitys27.add("咸阳");
        curCitys27.add("渭南");
        curCitys27.add("延安");
        curCitys27.add("汉中");
        curCitys27.add("安康");
        curCitys27.add("商洛");
        curCitys27.add("榆林");

        //甘肃省地级市
        List<String> curCitys28 = new ArrayList<>();
        curCitys28.add("请选择");
        curCitys28.add("兰州");
        curCitys28.add("嘉峪关");
        curCitys28.add("金昌");
        curCitys28.add("白银");
        curCitys28.add("天水");
        curCitys28.add("武威");
        curCitys28.add("张掖");
        curCitys28.add("平凉");
        curCitys28.add("酒泉");
        curCitys28.add("庆阳");
        curCitys28.add("定西");
        curCitys28.add("陇南");
        curCitys28.add("临夏");
        curCitys28.add("甘南");

        //青海省地级市
        List<String> curCitys29 = new ArrayList<>();
        curCitys29.add("请选择");
        curCitys29.add("西宁");
        curCitys29.add("海东");
        curCitys29.add("海北");
        curCitys29.add("黄南");
        curCitys29.add("海南");
        curCitys29.add("果洛");
        curCitys29.add("玉树");
        curCitys29.add("海西");

        //宁夏回族自治区地级市
        List<String> curCitys30 = new ArrayList<>();
        curCitys30.add("请选择");
        curCitys30.add("银川");
        curCitys30.add("石嘴山");
        curCitys30.add("吴忠");
        curCitys30.add("固原");
        curCitys30.add("中卫");

        //新疆维吾尔自治区地级市
        List<String> curCitys31 = new ArrayList<String>();
        curCitys31.add("请选择");//请选择
        curCitys31.add("乌鲁木齐");
        curCitys31.add("克拉玛依");
        curCitys31.add("吐鲁番");
        curCitys31.add("哈密");
        curCitys31.add("昌吉");
        curCitys31.add("博尔塔拉");
        curCitys31.add("巴音郭楞");
        curCitys31.add("阿克苏");
        curCitys31.add("克孜勒苏柯尔克孜");
        curCitys31.add("喀什");
        curCitys31.add("和田");
        curCitys31.add("伊犁哈萨克");
        curCitys31.add("塔城");
        curCitys31.add("阿勒泰");
        curCitys31.add("石河子");
        curCitys31.add("阿拉尔");
        curCitys31.add("图木舒克");
        curCitys31.add("五家渠");

        //台湾省地级市
        List<String> curCitys32 = new ArrayList<String>();
        curCitys32.add("请选择");//请选择
        curCitys32.add("台北");
        curCitys32.add("高雄"); //Gaoxiong
        curCitys32.add("基隆");//Jilong
        curCitys32.add("台中");
        curCitys32.add("台南");
        curCitys32.add("新竹");
        curCitys32.add("嘉义");
        curCitys32.add("宜兰");
        curCitys32.add("桃园");//桃园
        curCitys32.add("苗栗");
        curCitys32.add("彰化");//彰化
        curCitys32.add("南投");
        curCitys32.add("云林");
        curCitys32.add("屏东");
        curCitys32.add("台东");
        curCitys32.add("花莲");
        curCitys32.add("澎湖");//澎湖县

        //香港
        List<String> curCitys33 = new ArrayList<String>();
        curCitys33.add("请选择");//请选择
        // Lists 33 and 34 pair their single real entry with text identical to the top-level label,
        // 香港 and 澳门, as the traditional method does.
        curCitys33.add("香港");

        //澳门
        List<String> curCitys34 = new ArrayList<String>();
        curCitys34.add("请选择");//请选择
        curCitys34.add("澳门");

        //海外
        List<String> curCitys35 = new ArrayList<String>();
        curCitys35.add("请选择");//请选择
        // List 35 keeps 34 entries here, with the same four runs as the other methods: indexes
        // 1-12, 13-20, 21-27 and 28-33.
        curCitys35.add("美国");
        curCitys35.add("加拿大");
        curCitys35.add("澳大利亚");
        curCitys35.add("英国");
        curCitys35.add("法国");
        curCitys35.add("德国");
        curCitys35.add("俄罗斯");
        curCitys35.add("意大利");
        curCitys35.add("西班牙");
        curCitys35.add("瑞士");
        curCitys35.add("荷兰");//荷兰
        curCitys35.add("北欧");//北欧

        curCitys35.add("韩国");//韩国
        curCitys35.add("日本");//日本
        curCitys35.add("马来西亚");//马来西亚
        curCitys35.add("印度");//印度
        curCitys35.add("新加坡");//新加坡
        curCitys35.add("朝鲜");//朝鲜
        curCitys35.add("泰国");//泰国
        curCitys35.add("东南亚");//东南亚

        curCitys35.add("南非");//南非
        curCitys35.add("埃及");//埃及
        curCitys35.add("新西兰");//新西兰
        curCitys35.add("墨西哥");//墨西哥
        curCitys35.add("巴西");//巴西
        curCitys35.add("阿根廷");//阿根廷
        curCitys35.add("尼日利亚");//尼日利亚

        curCitys35.add("亚洲地区");//亚洲地区
        curCitys35.add("欧洲地区");//欧洲地区
        curCitys35.add("非洲地区");//非洲地区
        curCitys35.add("大洋洲地区");//大洋洲地区
        curCitys35.add("北美地区");//北美地区
        curCitys35.add("南美地区");//南美地区


        // 将各省市添加到城市列表中
        cities.add(curCitys0);
        // The same ordering rule applies here. cities grows only through these adds, so its size
        // after the last one is 36, matching provinces.
        cities.add(curCitys1);
        cities.add(curCitys2);
        cities.add(curCitys3);
        cities.add(curCitys4);
        cities.add(curCitys5);
        cities.add(curCitys6);
        cities.add(curCitys7);
        cities.add(curCitys8);
        cities.add(curCitys9);
        cities.add(curCitys10);
        cities.add(curCitys11);
        cities.add(curCitys12);
        cities.add(curCitys13);
        cities.add(curCitys14);
        cities.add(curCitys15);
        cities.add(curCitys16);
        cities.add(curCitys17);
        cities.add(curCitys18);
        cities.add(curCitys19);
        cities.add(curCitys20);
        cities.add(curCitys21);
        cities.add(curCitys22);
        cities.add(curCitys23);
        cities.add(curCitys24);
        cities.add(curCitys25);
        cities.add(curCitys26);
        cities.add(curCitys27);
        cities.add(curCitys28);
        cities.add(curCitys29);
        cities.add(curCitys30);
        cities.add(curCitys31);
        cities.add(curCitys32);
        cities.add(curCitys33);
        cities.add(curCitys34);
        cities.add(curCitys35);

        // The map is built only after both lists are complete, so it is never handed out with a
        // partly filled list.
        Map<String, Object> map = new HashMap<>();
        map.put("pv", provinces);
        map.put("ct", cities);
        // No copy or unmodifiable wrapper is applied, so the caller may change these lists. Later
        // calls are unaffected, because each builds its own.
        return map;

    }


}
