/*
 * Callback contract with setters for profile fields plus three actions that take no arguments;
 * follow takes a list, while profession and income each take a single model.
 */
package com.norralin.mall.model;

import java.util.List;

public interface PublicMethod {    
	 void setFollow(List<FieldOneModel> follow) ;	
	 void setProfession(FieldOneModel profession) ;    
     void setIncome(FieldOneModel income) ;  
     void setBirthday(String birthday) ;  
     void setSex(String sex) ;
     void orderStart();
     void setCancleListen();
     void setSureOnlisten();
}
