package com.welnorel.pixart.effect.activity

import base.BaseActivity

/**
 * The home screen that the app returns to.
 */
class HomeActivity : BaseActivity()
