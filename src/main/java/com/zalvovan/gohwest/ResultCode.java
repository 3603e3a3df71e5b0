/*
 * Three result states, Success, Fail and DetailNotice, with no attached data.
 */
package com.zalvovan.gohwest;

public enum ResultCode
{
  Success,  Fail,  DetailNotice;
}
