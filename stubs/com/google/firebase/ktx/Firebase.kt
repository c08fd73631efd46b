// Stand-in for firebase-common-ktx's Firebase object: the receiver of the Firebase.database
// extension, whose database is the firebase-database stand-in (see FirebaseDatabase).
package com.google.firebase.ktx

object Firebase
