/*
 * Checked throwable like its siblings, except that its error id is a String rather than an int, so
 * getId returns text.
 */
package com.quavilia.trainingacademy.utility;

public class NoQuestionDataFileException extends Throwable{
	String errorId;
	String message;
	
	public NoQuestionDataFileException(String errorId,String message)
	{
	this.errorId = errorId;
	this.message = message;	
	}
		
	 /**
	  * Takes a String id.
	  */
	 public void setMessage(String id,String errString)
     {
		 this.errorId = id;
		 message = errString;
     }
     
	 public String getMessage()
     {		
		return message;		
     }
	 
	 public String getId()
     {	
		 return errorId;	
     }
}
