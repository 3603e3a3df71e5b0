/*
 * Enum holding one constant, GET_ACCOUNTS, with no fields or methods.
 */
package com.zalvovan.gohwest;

public enum AccountPermission
{
  GET_ACCOUNTS;
}
