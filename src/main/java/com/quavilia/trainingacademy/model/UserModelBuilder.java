package com.quavilia.trainingacademy.model;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Builds users from text where records are split by the whole marker "[USER]" and fields by ",".
 */
public class UserModelBuilder {
	
	private String USER_DELIMITER = ",";
	private String USER_SET_DELIMITER = "[USER]";
	private String modelContent;
	private User user;
	/**
	 * users accumulates across calls to buildModels on the same instance.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	
	
	public String getModelContent() {
		return modelContent;
	}

	public void setModelContent(String modelContent) {
		this.modelContent = modelContent;
	}

	public void buildModels() {
		// The marker is matched as a whole, so its letters inside names don't split the text;
		// every non-empty record builds a user.
		for(String token : getModelContent().split(Pattern.quote(USER_SET_DELIMITER)))
		{
			if(token.length()>0)
			{
				user = buildModel(token);
				users.add(user);
			}
		}	
	}
	
	/**
	 * Fields are name, then the superuser flag as an int; a non-integer flag throws
	 * NumberFormatException.
	 */
	public User buildModel(String data)
	{
		StringTokenizer st = new StringTokenizer(data, USER_DELIMITER);
		ArrayList<String> userDataList = new ArrayList<String>();
		String token;
		User user;
		
		while(st.hasMoreTokens())
		{
			token = st.nextToken();
			userDataList.add(token);   
		}
		user = createUser(userDataList);
		
		return user;
	}
	
	private User createUser(ArrayList<String> dataList)
	{
		User user = new User();
		int numOfData = dataList.size();
		for(int i=0;i<numOfData;i++)
		{
			if(i==0)
			{
				user.setName(dataList.get(i));
			}
			else if(i==1)
			{
				user.setSuperUser(Integer.parseInt(dataList.get(i)));
			}
		}
		
		return user;
	}

}
