// Stand-in for Firebase (no registry here serves it): the entry point that the analytics
// extension hangs on.
package com.google.firebase.ktx

object Firebase
