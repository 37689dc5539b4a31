package com.lanmenex.lanmenex;

import com.pushwoosh.GCMListenerService;

// Uses the default Pushwoosh notification handling
public class GCMIntentService extends GCMListenerService {
}
