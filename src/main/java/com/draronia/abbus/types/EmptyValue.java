package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

/**
 * A ResultType with no fields or behaviour of its own.
 */
public class EmptyValue implements ResultType {

}
