package com.telvetro.huatest.entity;

/**
 * Same options as ChooseVO, for the lists in DataConstants.
 */
public class ChooseSeniorVO extends ChooseVO {
}
