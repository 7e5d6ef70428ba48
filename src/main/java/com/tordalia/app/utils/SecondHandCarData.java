/*
 * Lets fragments read and replace the car record held by their host screen.
 */
package com.tordalia.app.utils;

import com.tordalia.app.bean.SecondHandCarBean;

/**
 * Implemented by the used-car detail screen, so that its fragments can read the car it loaded.
 */
public interface SecondHandCarData {

	SecondHandCarBean getSecondHandCarData();

	void setSecondHandCarData(SecondHandCarBean secondHandCarBean);
}
