/*
 * Enumerates promotion kinds, each with a display name and an integer code, and maps codes back to
 * constants.
 */
package com.norralin.mall.model;

public enum PromotionType {

   PUTONG("普通商品", 1), 
   XIANSHI("限时购", 2), 
   MANJIAN("满减", 3), 
   RENXUAN("任选", 4), 
   BANJIA("半价", 5),
   YOUHUIJUAN("优惠卷", 6),
   SHOUJIAN("首件一元", 7),
   FREEPOST("包邮", 8), 
   JIANJIAO("尖叫日", 10) ,
   JIANJIAO2("尖叫日", 14) ;
   
   public String nativeName;
   public int nativeInt;
   
   PromotionType(String nativeName, int nativeInt) {
     this.nativeName = nativeName;
     this.nativeInt = nativeInt;
   }
   
   /**
    * Overloads Enum's valueOf(String). Unmatched codes such as 9 or 11 return PUTONG instead of
    * throwing. Codes 10 and 14 give two distinct constants that share one name.
    */
   public static PromotionType valueOf(int t) {
     switch (t) {
     case 1: return PUTONG;
     case 2: return XIANSHI;
     case 3: return MANJIAN;
     case 4: return RENXUAN;
     case 5: return BANJIA;
     case 6: return YOUHUIJUAN;
     case 7: return SHOUJIAN;
     case 8: return FREEPOST;
     case 10: return JIANJIAO;
     case 14: return JIANJIAO2;
     default: return PUTONG;
     }
   }
   
  
}
