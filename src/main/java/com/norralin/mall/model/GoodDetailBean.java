/*
 * Models a product detail as one Serializable tree. The outer bean holds ids, text, images,
 * coupons, specification lists and per-variant rows, and ProductMap groups the main price, stock,
 * seller and promotion data. Every nested class declared here implements Serializable with its own
 * serialVersionUID, so writing the outer bean writes the whole tree. ServiceQQs and Product come
 * from elsewhere and must also be Serializable, or writeObject throws NotSerializableException.
 * Most fields are read-only; only productId, couponList and productList have setters.
 */
package com.norralin.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String productId;
	private String intro;
	private String des;
	/**
	 * cartProductNum is a String, so parse it before any arithmetic.
	 */
	private String cartProductNum;
	private Image defimg;
	private ServiceQQs defcsqq;
	private FareDemo fareDemo;
	private ProductMap mlProductMap;
	/**
	 * images holds Image objects that each have a name and a path, while zoomImageList holds plain
	 * strings. The two lists are separate, and nothing ties their sizes or order together.
	 */
	private ArrayList<Image> images;
	private ArrayList<String> zoomImageList;
	private ArrayList<CouponBean> couponList;
	private ArrayList<MpsjList> mpsjList;
	private ArrayList<SpeValTreeList> speValTreeList;
	private ArrayList<Product> productList;
	public String getGoodsId() {
		return goodsId;
	}
	public String getProductId() {
		return productId;
	}
	/**
	 * setProductId changes only the outer productId. Entries in speValTreeList and productList
	 * keep their own productId values.
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getIntro() {
		return intro;
	}
	public String getDes() {
		return des;
	}
	public String getCartProductNum() {
		return cartProductNum;
	}
	public Image getDefimg() {
		return defimg;
	}
	public ServiceQQs getDefcsqq() {
		return defcsqq;
	}
	public FareDemo getFareDemo() {
		return fareDemo;
	}
	public ProductMap getMlProductMap() {
		return mlProductMap;
	}
	public ArrayList<Image> getImages() {
		return images;
	}
	public ArrayList<String> getZoomImageList() {
		return zoomImageList;
	}
	public ArrayList<CouponBean> getCouponList() {
		return couponList;
	}
	/**
	 * setCouponList and setProductList store the given list itself, not a copy, so later edits to
	 * that list show through this bean.
	 */
	public void setCouponList(ArrayList<CouponBean> couponList) {
		this.couponList = couponList;
	}
	public ArrayList<MpsjList> getMpsjList() {
		return mpsjList;
	}
	public ArrayList<SpeValTreeList> getSpeValTreeList() {
		return speValTreeList;
	}
	public ArrayList<Product> getProductList() {
		return productList;
	}
	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}
	/**
	 * One coupon. price, limitPrice and the use dates are Strings, so numeric or date checks on
	 * them need parsing first, and a null field makes that parsing fail.
	 */
	public static class CouponBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String couponType;
		private String price;
		private String conditions;
		private String conditionsName;
		private String limitPrice;
		private String description;
		private String pickStatus;
		private String useBeginDate;
		private String useEndDate;
		public String getId() {
			return id;
		}
		public String getCouponType() {
			return couponType;
		}
		public String getPrice() {
			return price;
		}
		public String getConditions() {
			return conditions;
		}
		public String getConditionsName() {
			return conditionsName;
		}
		public String getLimitPrice() {
			return limitPrice;
		}
		public String getDescription() {
			return description;
		}
		public String getPickStatus() {
			return pickStatus;
		}
		public String getUseBeginDate() {
			return useBeginDate;
		}
		public String getUseEndDate() {
			return useEndDate;
		}
	}
	/**
	 * Holds province, city and district names as read-only strings, and the snake_case accessors
	 * match those field names exactly.
	 */
	public static class FareDemo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String province_name;
		private String city_name;
		private String district_name;
		public String getProvince_name() {
			return province_name;
		}
		public String getCity_name() {
			return city_name;
		}
		public String getDistrict_name() {
			return district_name;
		}
	}
	/**
	 * Image pairs a name with a path. It is used both for defimg and for each element of images.
	 */
	public static class Image implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String path;
		public String getName() {
			return name;
		}
		public String getPath() {
			return path;
		}
	}
	/**
	 * Article is declared at the outer level but is reached only through ProductMap's articleLst.
	 */
	public static class Article implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String previewPic;
		private String appType;
		private String appParam;
		public String getTitle() {
			return title;
		}
		public String getPreviewPic() {
			return previewPic;
		}
		public String getAppType() {
			return appType;
		}
		public String getAppParam() {
			return appParam;
		}
	}
	/**
	 * One specification dimension: speName labels it and mpsvjList lists its values. Together they
	 * give a two-level list of dimension, then value.
	 */
	public static class MpsjList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String speName;
		private ArrayList<MpsvjList> mpsvjList;
		public String getSpeName() {
			return speName;
		}
		public ArrayList<MpsvjList> getMpsvjList() {
			return mpsvjList;
		}
		/**
		 * One selectable value. IS_SELECTED is a String, so a caller compares text instead of
		 * testing a boolean, and a null value needs its own check.
		 */
		public static class MpsvjList implements Serializable {
			private static final long serialVersionUID = 1L;
			private String speValId;
			private String speValName;
			private String IS_SELECTED;
			public String getSpeValId() {
				return speValId;
			}
			public String getSpeValName() {
				return speValName;
			}
			public String getIS_SELECTED() {
				return IS_SELECTED;
			}
		}
	}
	/**
	 * Groups the main product's display data. Prices, stock, sales and currentTime are Strings, so
	 * any comparison, such as stock above zero, parses them first. xsg, ys and jjg hold Merchants,
	 * ForwardSale and AddPricePurchase objects, and each is null when never assigned.
	 */
	public static class ProductMap implements Serializable {
		private static final long serialVersionUID = 1L;
		private String goodsName;
		private String sellingPoint;
		private String price;
		private String oldPrice;
		private String stock;
		private String sales;
		private String storeId;
		private String userId;
		private String sellerNickName;
		private String bizType;
		private String zy;
		private String auctionType;
		private String goodsStatus;
		private String percentMaxed;
		private String currentTime;
		private Merchants xsg;
		private ForwardSale ys;
		private AddPricePurchase jjg;
		private BondedZoneView bondedZoneView;
		private SelectedComments selectedComments;
		/**
		 * The three lists are returned as stored, so a caller iterating them must handle null.
		 */
		private ArrayList<Article> articleLst;
		private ArrayList<PromotionInfo> promotionInfos;
		private ArrayList<ServiceSlogan> serviceSloganLst;
		public String getGoodsName() {
			return goodsName;
		}
		public String getSellingPoint() {
			return sellingPoint;
		}
		public String getPrice() {
			return price;
		}
		public String getOldPrice() {
			return oldPrice;
		}
		public String getStock() {
			return stock;
		}
		public String getSales() {
			return sales;
		}
		public String getStoreId() {
			return storeId;
		}
		public String getUserId() {
			return userId;
		}
		public String getSellerNickName() {
			return sellerNickName;
		}
		public String getBizType() {
			return bizType;
		}
		public String getZy() {
			return zy;
		}
		public String getAuctionType() {
			return auctionType;
		}
		public String getGoodsStatus() {
			return goodsStatus;
		}
		public String getPercentMaxed() {
			return percentMaxed;
		}
		public String getCurrentTime() {
			return currentTime;
		}
		public Merchants getXsg() {
			return xsg;
		}
		public ForwardSale getYs() {
			return ys;
		}
		public AddPricePurchase getJjg() {
			return jjg;
		}
		public BondedZoneView getBondedZoneView() {
			return bondedZoneView;
		}
		public SelectedComments getSelectedComments() {
			return selectedComments;
		}
		public ArrayList<Article> getArticleLst() {
			return articleLst;
		}
		public ArrayList<PromotionInfo> getPromotionInfos() {
			return promotionInfos;
		}
		public ArrayList<ServiceSlogan> getServiceSloganLst() {
			return serviceSloganLst;
		}
		/**
		 * AddPricePurchase holds name, storeName, price and stock as read-only strings. Nothing
		 * here parses or checks them.
		 */
		public static class AddPricePurchase implements Serializable {
			private static final long serialVersionUID = 1L;
			private String name;
			private String storeName;
			private String price;
			private String stock;
			public String getName() {
				return name;
			}
			public String getStoreName() {
				return storeName;
			}
			public String getPrice() {
				return price;
			}
			public String getStock() {
				return stock;
			}
		}
		/**
		 * ForwardSale keeps price, deposit and balance as separate strings, plus a limit and four
		 * time strings. Nothing here checks these values against each other or that the times are
		 * in order.
		 */
		public static class ForwardSale implements Serializable {
			private static final long serialVersionUID = 1L;
			private String price;
			private String deposit;
			private String balance;
			private String sale;
			private String limitNum;
			private String endTime;
			private String payBalanceBeginTime;
			private String payBalanceEndTime;
			private String preSendTime;
			public String getPrice() {
				return price;
			}
			public String getDeposit() {
				return deposit;
			}
			public String getBalance() {
				return balance;
			}
			public String getSale() {
				return sale;
			}
			public String getLimitNum() {
				return limitNum;
			}
			public String getEndTime() {
				return endTime;
			}
			public String getPayBalanceBeginTime() {
				return payBalanceBeginTime;
			}
			public String getPayBalanceEndTime() {
				return payBalanceEndTime;
			}
			public String getPreSendTime() {
				return preSendTime;
			}
		}
		/**
		 * Merchants holds an activity price, stock and sales count, a limitNum, and start and end
		 * times, all as strings. limitNum is neither parsed nor enforced here.
		 */
		public static class Merchants implements Serializable {
			private static final long serialVersionUID = 1L;
			private String activityPrice;
			private String activityStock;
			private String activitySales;
			private String limitNum;
			private String startTime;
			private String endTime;
			public String getActivityPrice() {
				return activityPrice;
			}
			public String getActivityStock() {
				return activityStock;
			}
			public String getActivitySales() {
				return activitySales;
			}
			public String getLimitNum() {
				return limitNum;
			}
			public String getStartTime() {
				return startTime;
			}
			public String getEndTime() {
				return endTime;
			}
		}
		/**
		 * ServiceSlogan has two image strings, image and image2, returned independently.
		 */
		public static class ServiceSlogan implements Serializable {
			private static final long serialVersionUID = 1L;
			private String image2;
			private String title;
			private String content;
			private String image;
			public String getImage2() {
				return image2;
			}
			public String getTitle() {
				return title;
			}
			public String getContent() {
				return content;
			}
			public String getImage() {
				return image;
			}
		}
		/**
		 * PromotionInfo pairs type, text and content with lnum and with the appType, appParam and
		 * appTitle triple used elsewhere in the model.
		 */
		public static class PromotionInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			private String type;
			private String text;
			private String content;
			private String lnum;
			private String appType;
			private String appParam;
			private String appTitle;
			public String getType() {
				return type;
			}
			public String getText() {
				return text;
			}
			public String getContent() {
				return content;
			}
			public String getLnum() {
				return lnum;
			}
			public String getAppType() {
				return appType;
			}
			public String getAppParam() {
				return appParam;
			}
			public String getAppTitle() {
				return appTitle;
			}
		}
		/**
		 * BondedZoneView keeps its prices, subsidy, combinedTaxRate and bondedZoneLimitedAmount as
		 * strings. Deriving a final price from them needs parsing, and nothing here computes one.
		 */
		public static class BondedZoneView implements Serializable {
			private static final long serialVersionUID = 1L;
			private String bondedAreaPrice;
			private String actualBondedAreaPrice;
			private String subsidy;
			private String combinedTaxRate;
			private String bondedZoneLimitedAmount;
			private TaxPolicy taxPolicy;
			public String getBondedAreaPrice() {
				return bondedAreaPrice;
			}
			public String getActualBondedAreaPrice() {
				return actualBondedAreaPrice;
			}
			public String getSubsidy() {
				return subsidy;
			}
			public String getCombinedTaxRate() {
				return combinedTaxRate;
			}
			public String getBondedZoneLimitedAmount() {
				return bondedZoneLimitedAmount;
			}
			public TaxPolicy getTaxPolicy() {
				return taxPolicy;
			}
			/**
			 * TaxPolicy is a title, content and image triple. Because it is nested and
			 * Serializable, it is serialized along with the BondedZoneView that holds it.
			 */
			public static class TaxPolicy implements Serializable {
				private static final long serialVersionUID = 1L;
				private String title;
				private String content;
				private String image;
				public String getTitle() {
					return title;
				}
				public String getContent() {
					return content;
				}
				public String getImage() {
					return image;
				}
			}
		}
	}
	/**
	 * One variant row. Each row carries its own productId, a speValTree string, and its own price,
	 * stock, sales and auctionType. It reuses ProductMap's Merchants, ForwardSale and
	 * AddPricePurchase types, so a change to those classes affects both the main product and every
	 * variant.
	 */
	public static class SpeValTreeList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String productId;
		private String speValTree;
		private String price;
		private String oldPrice;
		private String stock;
		private String sales;
		private String auctionType;
		private ProductMap.Merchants xsg;
		private ProductMap.ForwardSale ys;
		private ProductMap.AddPricePurchase jjg;
		public String getProductId() {
			return productId;
		}
		public String getSpeValTree() {
			return speValTree;
		}
		public String getPrice() {
			return price;
		}
		public String getOldPrice() {
			return oldPrice;
		}
		public String getStock() {
			return stock;
		}
		public String getSales() {
			return sales;
		}
		public String getAuctionType() {
			return auctionType;
		}
		public ProductMap.Merchants getXsg() {
			return xsg;
		}
		public ProductMap.ForwardSale getYs() {
			return ys;
		}
		public ProductMap.AddPricePurchase getJjg() {
			return jjg;
		}
	}
	/**
	 * Summarizes reviews. total and goodRate are strings, goodRateShow is a primitive boolean that
	 * reads false when unset, and commentsList holds Comment entries.
	 */
	public static class SelectedComments implements Serializable {
		private static final long serialVersionUID = 1L;
		private String total;
		private String goodRate;
		private boolean goodRateShow;
		private ArrayList<Comment> commentsList;
		public String getTotal() {
			return total;
		}
		public String getGoodRate() {
			return goodRate;
		}
		public boolean isGoodRateShow() {
			return goodRateShow;
		}
		public ArrayList<Comment> getCommentsList() {
			return commentsList;
		}
		/**
		 * This Comment is a separate type from CommentUser.Comment. Here createTime is a primitive
		 * long that reads 0 when unset, while voteNum stays a String.
		 */
		public static class Comment implements Serializable {
			private static final long serialVersionUID = 1L;
			private String userNickName;
			private String absoluteAvatar;
			private String comment;
			private String speVals;
			private String voteNum;
			private long createTime;
			private ArrayList<String> imgs;
			public String getUserNickName() {
				return userNickName;
			}
			public String getAbsoluteAvatar() {
				return absoluteAvatar;
			}
			public String getComment() {
				return comment;
			}
			public String getSpeVals() {
				return speVals;
			}
			public String getVoteNum() {
				return voteNum;
			}
			public long getCreateTime() {
				return createTime;
			}
			public ArrayList<String> getImgs() {
				return imgs;
			}
		}
	}
}
