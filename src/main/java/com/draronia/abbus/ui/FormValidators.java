/*
 * Groups form-field validators that each hold the raw input and compute an integer result code in
 * a validate method. Each code is an index into a parallel array of Chinese messages, where index
 * 0 is the empty string meaning valid. getMessage and isValid each rerun validate, so the input is
 * checked again on every call. Checks run in a fixed order, and the first one that fails decides
 * the code.
 */
package com.draronia.abbus.ui;

import android.text.TextUtils;

import com.draronia.common.util.ValidateUtils;

import java.util.regex.Pattern;

public class FormValidators {
	
    public static class NicknameValidator {
        /**
         * Indexes 2 and 3 share the same text, so too-wide and too-narrow nicknames show one
         * message.
         */
        private final String[] messages = {
                "",
                "昵称不能为空",
                "昵称长度必须为4-20个字符", 
                "昵称长度必须为4-20个字符",
                "昵称必须是中文、字母、数字、下划线"
                };
        private String nickname;
       
        public NicknameValidator(String nickname) {
            this.nickname = nickname;
        }
 
        public String getMessage() {
            return messages[validate()];
        }
       
        public boolean isValid() {
            return validate() == 0;
        }
 
        private int validate() {
        	// Null or empty input stops here with code 1 before any width is measured.
        	if (TextUtils.isEmpty(nickname)) {
                return 1;
            } 
        	
        	// Length is the display width from UiHelper, not the char count, and must fall within
        	// 4 to 20 inclusive.
        	if(UiHelper.getDisplayWidth(nickname)>20){
        		return 2;
        	}
        	
        	if(UiHelper.getDisplayWidth(nickname)<4){
        		return 3;
        	}
        	
            // Character rules are checked only after the width passes, so an overlong name with
            // bad characters reports code 2.
            if(! ValidateUtils.isNickname(nickname)){
            	return 4;
            }
        	
            return 0;
        }
    }
    
	public  static class PasswordValidator {
		/**
		 * Codes map to messages by position; 2, 3 and 6 share the length-and-characters text, and
		 * 5 asks for the confirmation.
		 */
		private final String[] messages = {
				"", 
				"密码不能为空",
				"密码6-16位，必须为字母数字下划线",
				"密码6-16位，必须为字母数字下划线",
				"两次输入的密码必须一致",
				"请输入确认密码", 
				"密码6-16位，必须为字母数字下划线"
				};
		private String password;
		private String confirmPassword;

		public PasswordValidator(String password, String confirmPassword) {
			this.password = password;
			this.confirmPassword = confirmPassword;
		}

		public String getMessage() {
			return messages[validate()];
		}

		public boolean isValid() {
			return validate() == 0;
		}

		private int validate() {

			if (TextUtils.isEmpty(password)) {
				return 1;
			}

			if (password.length() > 16) {
				return 2;
			}

			if (password.length() < 6) {
				return 3;
			}

			// The confirmation is checked only after the password length is valid; an empty
			// confirmation yields code 5 rather than a mismatch.
			if (TextUtils.isEmpty(confirmPassword)) {
				return 5;
			}

			if (!password.equals(confirmPassword)) {
				return 4;
			}

			// Characters are checked last: for "abc$ef" entered twice, length 6 and equality pass,
			// then the pattern fails and code 6 is returned.
			if (matchesPattern(password))
				return 0;

			return 6;
		}

		private boolean matchesPattern(String value) {
			// Accepts one or more digits, ASCII letters or underscores spanning the whole string.
			String pattern = "^[\\da-zA-Z_]+$";
			return Pattern.compile(pattern).matcher(value).matches();
		}
	}
	
	
	public static class PhoneValidator {
        private String phone;
 
        public PhoneValidator(String phone) {
            this.phone = phone;
        }
 
        /**
         * Result codes double as indexes into messages.
         */
        private final int validCode        = 0;
        private final int emptyCode        = 1;
        private final int lengthCode       = 2;
        private final int formatCode       = 3;
        
        private String[] messages = { 
                        "", 
                        "手机号不能为空",
                        "请输入11位手机号",
                        "请输入正确的手机号"
        				};
        
        public String getMessage() {
            return messages[validate()];
        }
       
        public boolean isValid() {
            return validate() == 0;
        }
 
        /**
         * Length is checked before isValidPhoneNumber, so only 11-character input reaches the
         * format check.
         */
        public int validate() {
        	if (TextUtils.isEmpty(phone))
        		return emptyCode;
        			
        	if (phone.length() != 11)
        		return lengthCode;
        	
        	if (!com.draronia.common.util.PhoneValidator.isValidPhoneNumber(phone))
        		return formatCode;
        	
        	return validCode;
        }
    }
	
	
    public static class EmailValidator {        
        private String email;
 
        public EmailValidator(String email) {
            this.email = email;
        }
 
        /**
         * Codes are indexes into the messages below; 0 is the valid entry.
         */
        private final int invalidCode         = 2;
        private final int emptyCode           = 1;
        private final int validCode           = 0;
        
        private String[] messages = { 
                        "",
                        "邮箱不能为空",
                        "请输入正确的邮箱"
        				};
        
        public String getMessage() {
            return messages[validate()];
        }
       
        public boolean isValid() {
            return validate() == validCode;
        }
 
        public int validate() {
        	if (TextUtils.isEmpty(email))
        		return emptyCode;
        	
        	if (!ValidateUtils.isEmail(email))
        		return invalidCode;
        	
        	return validCode;
        }
    }
    
    
	public static class CaptchaValidator {
        private String code;
 
        public CaptchaValidator(String code) {
            this.code = code;
        }
 
        private final int validCode           = 0;
        private final int emptyCode           = 1;
        private final int shortCode           = 2;
        private final int longCode            = 3;
        private final int formatCode          = 4;
        
        private String[] messages = { 
                        "", 
                        "验证码不能为空",
                        "请输入6位验证码", 
                        "请输入6位验证码",
                        "验证码必须是6位数字"
        				};
        
        public String getMessage() {
            return messages[validate()];
        }
       
        public boolean isValid() {
            return validate() == 0;
        }
 
        public int validate() {
        	if (TextUtils.isEmpty(code))
        		return emptyCode;
        	
        	// The short and long codes point at the same message asking for six characters.
        	if (code.length() < 6)
        		return shortCode;
        	
        	if (code.length() > 6)
        		return longCode;
        	
        	// Runs only on exactly six characters; a failure here gives code 4.
        	if (!ValidateUtils.isDigits(code, 6))
        		return formatCode;
        	
        	return validCode;
        }
    }
	
}
