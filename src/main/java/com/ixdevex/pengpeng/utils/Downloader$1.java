package com.ixdevex.pengpeng.utils;
