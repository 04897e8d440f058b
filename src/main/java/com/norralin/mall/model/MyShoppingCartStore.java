/*
 * Serializable snapshot of a shopping cart, holding a nested list of store heads, goods groups and
 * products, plus totals, coupon and address data and tax texts. Most members only store and return
 * a value. Two methods walk the nesting from MyShoppingCartHead through getMlCartGoodss to
 * getMlCartProducts: one counts pieces and one drops a product. Numeric totals are doubles, while
 * tax and pre-sale amounts are Strings that this class never parses or sums.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyShoppingCartStore implements Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * Top level of the cart nesting walked by getGoodsTotalCount and removeMlCartProduct; both
    * methods treat a null list and an empty list as an empty cart.
    */
   private  List<MyShoppingCartHead> mlCartStores;

	private String userId; //用户Id
	private MinMaxAvaliablePay minMaxAvaliablePay;
	private List<Map<String,String>> addressMaps;
	private double cartPostage; //购物车邮费
   private double cartTotalPrice; //购物车商品总价
   private double cartTotalAmount; //购物车商品+邮费总价 
   /**
    * Stored value only; getGoodsTotalCount computes its count afresh and never reads or writes
    * this field, so the two can differ.
    */
   private int productTotalPieces;  //购物车商品总件数
   private List<ActDiscountMapLst> actDiscountMapLst;
   private Map<String,String> addressMap;
   private double couponACTDeductPrice ;//优惠抵用卷活动抵用总金额
   private BondedZonePolicy bondedZonePolicy;//保税区免邮api路由
   
   /**
    * The String fields from here down hold amounts as text; unlike the double totals above,
    * nothing in this class parses or adds them.
    */
   private String totalFreightTax ;//运费商品税收
	private String tSubsidy;//优品生活基础商品优惠
	private String totalConsolidatedTax;//综合费用
	private String storageArea;  //结算区
	private String totalTax;  //代征费用
	private String acturalTotalTax;  //实际代征总费用值    
	private String cartPreDepositTotal;//定金预估总价格描述：：[￥48.00]
	private String cartPreRestPriceTotal;//期末预估金额描述[￥50.00]
	private String cartPreRealPayment;//预估金额总价	96
	//优惠卷标识
	private boolean hasUsedCoupon;  
	
   /**
    * Non-static inner class: an instance can only be created from an enclosing MyShoppingCartStore
    * and keeps a reference to it, so serializing a policy also serializes that whole store.
    */
   public class BondedZonePolicy implements Serializable{
      private static final long serialVersionUID = 1L;
      private String appParam;
      private String appTitle;
      private String appType;
      private String shortTitle;
      
		public String getShortTitle() {
			return shortTitle;
		}
		public void setShortTitle(String shortTitle) {
			this.shortTitle = shortTitle;
		}
		public String getAppTitle() {
			return appTitle;
		}
		public void setAppTitle(String appTitle) {
			this.appTitle = appTitle;
		}
		public String getAppType() {
			return appType;
		}
		public void setAppType(String appType) {
			this.appType = appType;
		}
		public String getAppParam() {
			return appParam;
		}
		public void setAppParam(String appParam) {
			this.appParam = appParam;
		}
   }
   
	public boolean isHasUsedCoupon() {
		return hasUsedCoupon;
	}

	public void setHasUsedCoupon(boolean hasUsedCoupon) {
		this.hasUsedCoupon = hasUsedCoupon;
	}

	public List<ActDiscountMapLst> getActDiscountMapLst() {
		return actDiscountMapLst;
	}

	public void setActDiscountMapLst(List<ActDiscountMapLst> actDiscountMapLst) {
		this.actDiscountMapLst = actDiscountMapLst;
	}



	public BondedZonePolicy getBondedZonePolicy() {
		return bondedZonePolicy;
	}

	public void setBondedZonePolicy(BondedZonePolicy bondedZonePolicy) {
		this.bondedZonePolicy = bondedZonePolicy;
	}

	public String getTotalFreightTax() {
		return totalFreightTax;
	}

	public void setTotalFreightTax(String totalFreightTax) {
		this.totalFreightTax = totalFreightTax;
	}

	public String gettSubsidy() {
		return tSubsidy;
	}

	public void settSubsidy(String tSubsidy) {
		this.tSubsidy = tSubsidy;
	}

	public String getTotalConsolidatedTax() {
		return totalConsolidatedTax;
	}

	public void setTotalConsolidatedTax(String totalConsolidateTax) {
		this.totalConsolidatedTax = totalConsolidateTax;
	}

	public String getStorageArea() {
		return storageArea;
	}

	public void setStorageArea(String storageArea) {
		this.storageArea = storageArea;
	}

	public String getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(String totalTax) {
		this.totalTax = totalTax;
	}

	public String getActuralTotalTax() {
		return acturalTotalTax;
	}

	public void setActuralTotalTax(String acturalTotalTax) {
		this.acturalTotalTax = acturalTotalTax;
	}

	public String getUserId() {
		return userId;
	}
	
   /**
    * Sums getProductNum over each product of each goods group of each head, plus the Jjg
    * sub-products of each product one level down; deeper Jjg lists are not read. Null or empty
    * heads, groups and product lists are skipped, so an empty or null cart gives 0. Example: one
    * head with one group holding a product of count 2, whose Jjg list holds a product of count 1,
    * gives 3.
    */
   public int getGoodsTotalCount(){
      int goodsNum=0;
      if(mlCartStores!=null&&!mlCartStores.isEmpty()){
         for(int i=0;i<mlCartStores.size();i++){
            MyShoppingCartHead cartHead=mlCartStores.get(i);
            if(cartHead!=null&&cartHead.getMlCartGoodss()!=null&&!cartHead.getMlCartGoodss().isEmpty()){
            	for(int j=0;j<cartHead.getMlCartGoodss().size();j++){
            		MyShoppingCartBean cartBean=cartHead.getMlCartGoodss().get(j);
            		if(cartBean!=null&&cartBean.getMlCartProducts()!=null&&!cartBean.getMlCartProducts().isEmpty()){
            			for(int k=0;k<cartBean.getMlCartProducts().size();k++){
            				MlCartProduct product=cartBean.getMlCartProducts().get(k);
            				goodsNum+=product.getProductNum()*1;
            				// Jjg sub-products add their own counts on top of the parent's count
            				// rather than replacing it.
            				if(product.getJjgProducts()!=null&&!product.getJjgProducts().isEmpty()){
            					for(int l=0;l<product.getJjgProducts().size();l++){
            						MlCartProduct jjgProduct=product.getJjgProducts().get(l);
            						goodsNum+=jjgProduct.getProductNum()*1;
            					}
            				}
            			}
            		}
            	}
            }
         }
      }
      return goodsNum;
   }
	
	/**
	 * Removes the given product, matched by equals, from the first goods group whose list contains
	 * it, then stops, so copies in later groups stay in place. A product that is not found, or a
	 * null or empty cart, changes nothing. Jjg sub-products are not searched, and stored totals
	 * such as cartTotalPrice and productTotalPieces keep their earlier values.
	 */
	public void removeMlCartProduct(MlCartProduct product){
   	if(mlCartStores!=null&&!mlCartStores.isEmpty()){
         for(int i=0;i<mlCartStores.size();i++){
            MyShoppingCartHead cartHead=mlCartStores.get(i);
            if(cartHead!=null&&cartHead.getMlCartGoodss()!=null&&!cartHead.getMlCartGoodss().isEmpty()){
            	for(int j=0;j<cartHead.getMlCartGoodss().size();j++){
            		MyShoppingCartBean cartBean=cartHead.getMlCartGoodss().get(j);
            		if(cartBean!=null&&cartBean.getMlCartProducts()!=null&&!cartBean.getMlCartProducts().isEmpty()){
            			if(cartBean.getMlCartProducts().contains(product)){
            				// List.remove(Object) drops only the first equal element, so a group
            				// holding the same product twice keeps one copy.
            				cartBean.getMlCartProducts().remove(product);
            				return;
            			}
            		}
            	}
            }
         }
      }
   }

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public double getCartPostage() {
		return cartPostage;
	}

	public void setCartPostage(double cartPostage) {
		this.cartPostage = cartPostage;
	}

	public double getCartTotalPrice() {
		return cartTotalPrice;
	}

	public void setCartTotalPrice(double cartTotalPrice) {
		this.cartTotalPrice = cartTotalPrice;
	}

	public double getCartTotalAmount() {
		return cartTotalAmount;
	}

	public void setCartTotalAmount(double cartTotalAmount) {
		this.cartTotalAmount = cartTotalAmount;
	}

	public int getProductTotalPieces() {
		return productTotalPieces;
	}

	public void setProductTotalPieces(int productTotalPieces) {
		this.productTotalPieces = productTotalPieces;
	}

	public List<MyShoppingCartHead> getMlCartStores() {
		return mlCartStores;
	}

	public void setMlCartStores(List<MyShoppingCartHead> mlCartStores) {
		this.mlCartStores = mlCartStores;
	}

	public MinMaxAvaliablePay getMinMaxAvaliablePay() {
		return minMaxAvaliablePay;
	}

	public void setMinMaxAvaliablePay(MinMaxAvaliablePay minMaxAvaliablePay) {
		this.minMaxAvaliablePay = minMaxAvaliablePay;
	}


	public Map<String, String> getAddressMap() {
		return addressMap;
	}

	public void setAddressMap(Map<String, String> addressMap) {
		this.addressMap = addressMap;
	}

	public List<Map<String, String>> getAddressMaps() {
		return addressMaps;
	}

	public void setAddressMaps(List<Map<String, String>> addressMaps) {
		this.addressMaps = addressMaps;
	}

	/**
	 * Static helper returning the serialization version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public double getCouponACTDeductPrice() {
		return couponACTDeductPrice;
	}

	public void setCouponACTDeductPrice(double couponACTDeductPrice) {
		this.couponACTDeductPrice = couponACTDeductPrice;
	}
	public String getCartPreDepositTotal() {
		return cartPreDepositTotal;
	}

	public void setCartPreDepositTotal(String cartPreDepositTotal) {
		this.cartPreDepositTotal = cartPreDepositTotal;
	}

	public String getCartPreRestPriceTotal() {
		return cartPreRestPriceTotal;
	}

	public void setCartPreRestPriceTotal(String cartPreRestPriceTotal) {
		this.cartPreRestPriceTotal = cartPreRestPriceTotal;
	}

	public String getCartPreRealPayment() {
		return cartPreRealPayment;
	}

	public void setCartPreRealPayment(String cartPreRealPayment) {
		this.cartPreRealPayment = cartPreRealPayment;
	}


}
